/*
 * JAXB binding for a genus element: a required name attribute and nested species, one level below
 * Familia.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "species"
})
public class Genus {

    // This field has no @XmlElement, so with FIELD access its element name comes from the field
    // name, "species".
    protected List<Species> species;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Creates the list lazily and returns the live list, which is empty when no species elements
    // were present.
    public List<Species> getSpecies() {
        if (species == null) {
            species = new ArrayList<>();
        }
        return this.species;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
