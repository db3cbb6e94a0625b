/*
 * JAXB binding for a gis element on a species: two required attributes, a range base and a
 * geometry. Both are kept here as raw strings with no parsing.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Gis {

    /**
     * The text is kept exactly as it appears in the XML.
     */
    @XmlAttribute(name = "rangeBase", required = true)
    protected String rangeBase;
    @XmlAttribute(name = "geometry", required = true)
    protected String geometry;

    public String getRangeBase() {
        return rangeBase;
    }

    public void setRangeBase(String value) {
        this.rangeBase = value;
    }

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String value) {
        this.geometry = value;
    }

}
