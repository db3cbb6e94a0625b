/*
 * JAXB binding for an element whose six double attributes form min/max pairs for bandwidth,
 * duration and peakf. Species holds one of these, and Taxon stores it through
 * setConfidenceIntervals.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ConfidenceIntervals {

    /**
     * These are primitive doubles, so an attribute that was never filled stays 0.0 and cannot be
     * told apart from a real zero.
     */
    @XmlAttribute(name = "bandwidthMin", required = true)
    protected double bandwidthMin;
    @XmlAttribute(name = "bandwidthMax", required = true)
    protected double bandwidthMax;
    @XmlAttribute(name = "durationMin", required = true)
    protected double durationMin;
    @XmlAttribute(name = "durationMax", required = true)
    protected double durationMax;
    @XmlAttribute(name = "peakfMin", required = true)
    protected double peakfMin;
    @XmlAttribute(name = "peakfMax", required = true)
    protected double peakfMax;

    public double getBandwidthMin() {
        return bandwidthMin;
    }

    /**
     * The setters store values as given; nothing in this class keeps a Min at or below its Max.
     */
    public void setBandwidthMin(double value) {
        this.bandwidthMin = value;
    }

    public double getBandwidthMax() {
        return bandwidthMax;
    }

    public void setBandwidthMax(double value) {
        this.bandwidthMax = value;
    }

    public double getDurationMin() {
        return durationMin;
    }

    public void setDurationMin(double value) {
        this.durationMin = value;
    }

    public double getDurationMax() {
        return durationMax;
    }

    public void setDurationMax(double value) {
        this.durationMax = value;
    }

    public double getPeakfMin() {
        return peakfMin;
    }

    public void setPeakfMin(double value) {
        this.peakfMin = value;
    }

    public double getPeakfMax() {
        return peakfMax;
    }

    public void setPeakfMax(double value) {
        this.peakfMax = value;
    }

}
