/*
 * JAXB binding for a compatibility section: optional family, genus and species mapping groups in
 * that order, plus an optional bs3Mode attribute.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "familiaMappings",
    "genusMappings",
    "speciesMappings"
})
public class Compatibility {

    // Each group is null when its element is absent, and the getters return that null instead of
    // an empty holder.
    protected FamiliaMappings familiaMappings;
    protected GenusMappings genusMappings;
    protected SpeciesMappings speciesMappings;
    @XmlAttribute(name = "bs3Mode")
    protected Boolean bs3Mode;

    public FamiliaMappings getFamiliaMappings() {
        return familiaMappings;
    }

    public void setFamiliaMappings(FamiliaMappings value) {
        this.familiaMappings = value;
    }

    public GenusMappings getGenusMappings() {
        return genusMappings;
    }

    public void setGenusMappings(GenusMappings value) {
        this.genusMappings = value;
    }

    public SpeciesMappings getSpeciesMappings() {
        return speciesMappings;
    }

    public void setSpeciesMappings(SpeciesMappings value) {
        this.speciesMappings = value;
    }

    // An absent attribute leaves bs3Mode null, which reads as false. Calling setBs3Mode(null)
    // brings that default back.
    public boolean isBs3Mode() {
        if (bs3Mode == null) {
            return false;
        } else {
            return bs3Mode;
        }
    }

    public void setBs3Mode(Boolean value) {
        this.bs3Mode = value;
    }

}
