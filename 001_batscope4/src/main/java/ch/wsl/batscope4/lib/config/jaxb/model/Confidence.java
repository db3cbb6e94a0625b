/*
 * Holds the required confidence threshold as a double.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Confidence {

    /**
     * Primitive double, so a fresh instance starts at 0.0 until it is set or read from XML.
     */
    @XmlAttribute(name = "threshold", required = true)
    protected double threshold;

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double value) {
        this.threshold = value;
    }

}
