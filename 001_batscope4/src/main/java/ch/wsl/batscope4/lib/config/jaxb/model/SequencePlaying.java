/*
 * Holds the strategy used when a sequence is played, stored as a SequencePlayingStrategy value.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class SequencePlaying {

    /**
     * The attribute text is mapped to the enum by JAXB; the field stays null if the attribute is
     * absent even though it is marked required.
     */
    @XmlAttribute(name = "strategy", required = true)
    protected SequencePlayingStrategy strategy;

    public SequencePlayingStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(SequencePlayingStrategy value) {
        this.strategy = value;
    }

}
