/*
 * JAXB binding for one species mapping entry. It links an old name to up to three reference pairs,
 * each pair made of a genus name and a species name. The first pair and oldName are marked
 * required. The second and third pairs are optional, and each of their four attributes is null
 * when missing. Nothing here checks that refGenus2 and refSpecies2, or refGenus3 and refSpecies3,
 * are present together.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class SpeciesMapping {

    /**
     * Attribute names map one to one onto fields; suffixes 1, 2 and 3 mark which reference pair a
     * field belongs to.
     */
    @XmlAttribute(name = "oldName", required = true)
    protected String oldName;
    @XmlAttribute(name = "refGenus1", required = true)
    protected String refGenus1;
    @XmlAttribute(name = "refSpecies1", required = true)
    protected String refSpecies1;
    /**
     * Reading the second and third pairs means checking each value for null on its own, since
     * either half of a pair can be missing.
     */
    @XmlAttribute(name = "refGenus2")
    protected String refGenus2;
    @XmlAttribute(name = "refSpecies2")
    protected String refSpecies2;
    @XmlAttribute(name = "refGenus3")
    protected String refGenus3;
    @XmlAttribute(name = "refSpecies3")
    protected String refSpecies3;

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String value) {
        this.oldName = value;
    }

    public String getRefGenus1() {
        return refGenus1;
    }

    public void setRefGenus1(String value) {
        this.refGenus1 = value;
    }

    public String getRefSpecies1() {
        return refSpecies1;
    }

    public void setRefSpecies1(String value) {
        this.refSpecies1 = value;
    }

    public String getRefGenus2() {
        return refGenus2;
    }

    public void setRefGenus2(String value) {
        this.refGenus2 = value;
    }

    public String getRefSpecies2() {
        return refSpecies2;
    }

    public void setRefSpecies2(String value) {
        this.refSpecies2 = value;
    }

    public String getRefGenus3() {
        return refGenus3;
    }

    public void setRefGenus3(String value) {
        this.refGenus3 = value;
    }

    public String getRefSpecies3() {
        return refSpecies3;
    }

    public void setRefSpecies3(String value) {
        this.refSpecies3 = value;
    }

}
