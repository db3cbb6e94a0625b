/*
 * JAXB binding for a species element: a required name attribute, any number of gis elements, then
 * an optional confidenceIntervals element, in that order.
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
    "gises",
    "confidenceIntervals"
})
public class Species {

    @XmlElement(name = "gis")
    protected List<Gis> gises;
    // This field has no @XmlElement, so its element name defaults to "confidenceIntervals". It is
    // null when the element is absent, whereas Taxon.setConfidenceIntervals is marked @Nonnull.
    protected ConfidenceIntervals confidenceIntervals;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Creates the list lazily and returns the live list, which is empty when the species has no
    // gis elements.
    public List<Gis> getGises() {
        if (gises == null) {
            gises = new ArrayList<>();
        }
        return this.gises;
    }

    public ConfidenceIntervals getConfidenceIntervals() {
        return confidenceIntervals;
    }

    public void setConfidenceIntervals(ConfidenceIntervals value) {
        this.confidenceIntervals = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
