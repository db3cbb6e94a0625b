/*
 * JAXB binding for the speciesMappings element: a list of speciesMapping entries.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "speciesMappings"
})
public class SpeciesMappings {

    @XmlElement(name = "speciesMapping", required = true)
    protected List<SpeciesMapping> speciesMappings;

    // Creates the list lazily so callers never receive null; the returned list is the live list
    // JAXB filled.
    public List<SpeciesMapping> getSpeciesMappings() {
        if (speciesMappings == null) {
            speciesMappings = new ArrayList<>();
        }
        return this.speciesMappings;
    }

}
