/*
 * Groups the user settings: external program path, confidence threshold, verifier, channel, map
 * dialect and sequence playing. Its fields are read and written by JAXB in the propOrder sequence.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in this order; a new field has to be added to this list as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "raven",
    "confidence",
    "verifier",
    "channel",
    "mapDialect",
    "sequencePlaying"
})
public class UserConfig {

    @XmlElement(required = true)
    protected Raven raven;
    @XmlElement(required = true)
    protected Confidence confidence;
    @XmlElement(required = true)
    protected Verifier verifier;
    @XmlElement(required = true)
    protected Channel channel;
    @XmlElement(required = true)
    protected MapDialect mapDialect;
    // Without @XmlElement it still maps by field access to an optional sequencePlaying element, so
    // it may be null after a load.
    protected SequencePlaying sequencePlaying;

    public Raven getRaven() {
        return raven;
    }

    public void setRaven(Raven value) {
        this.raven = value;
    }

    public Confidence getConfidence() {
        return confidence;
    }

    public void setConfidence(Confidence value) {
        this.confidence = value;
    }

    public Verifier getVerifier() {
        return verifier;
    }

    public void setVerifier(Verifier value) {
        this.verifier = value;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel value) {
        this.channel = value;
    }

    public MapDialect getMapDialect() {
        return mapDialect;
    }

    public void setMapDialect(MapDialect value) {
        this.mapDialect = value;
    }

    // Returns null when the loaded XML had no sequencePlaying element, so callers need their own
    // default for that case.
    public SequencePlaying getSequencePlaying() {
        return sequencePlaying;
    }

    public void setSequencePlaying(SequencePlaying value) {
        this.sequencePlaying = value;
    }

}
