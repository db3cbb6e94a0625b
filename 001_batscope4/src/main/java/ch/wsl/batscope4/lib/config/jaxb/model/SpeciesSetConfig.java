/*
 * Records the identifier of the species set that is currently active.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class SpeciesSetConfig {

    /**
     * A required attribute kept as an opaque string; it is matched nowhere in this class.
     */
    @XmlAttribute(name = "activeSpeciesSetIdentifier", required = true)
    protected String activeSpeciesSetIdentifier;

    public String getActiveSpeciesSetIdentifier() {
        return activeSpeciesSetIdentifier;
    }

    public void setActiveSpeciesSetIdentifier(String value) {
        this.activeSpeciesSetIdentifier = value;
    }

}
