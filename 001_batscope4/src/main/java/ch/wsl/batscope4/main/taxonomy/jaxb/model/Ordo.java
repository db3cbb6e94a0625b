/*
 * JAXB binding for an order element: a required name attribute and nested familia elements, one
 * level above Familia.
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
    "familias"
})
public class Ordo {

    // The familia elements are not marked required, so an order may have none.
    @XmlElement(name = "familia")
    protected List<Familia> familias;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Creates the list lazily and returns the live list, which is empty when no familia elements
    // were present.
    public List<Familia> getFamilias() {
        if (familias == null) {
            familias = new ArrayList<>();
        }
        return this.familias;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
