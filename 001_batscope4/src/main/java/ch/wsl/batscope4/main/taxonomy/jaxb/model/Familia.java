/*
 * JAXB binding for a family element: a required name attribute and nested genus elements, one
 * level below Ordo.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "genuses"
})
public class Familia {

    // The genus elements are not marked required, so a family may have none; the getter then
    // returns an empty list.
    @XmlElement(name = "genus")
    protected List<Genus> genuses;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Creates the list lazily and returns the live list, so additions change this object.
    public List<Genus> getGenuses() {
        if (genuses == null) {
            genuses = new ArrayList<>();
        }
        return this.genuses;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
