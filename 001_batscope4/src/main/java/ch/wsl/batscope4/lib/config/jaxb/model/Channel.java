/*
 * Holds the text of the channelSelect attribute for the user configuration.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Channel {

    /**
     * Optional attribute, so the value is null when the XML omits it.
     */
    @XmlAttribute(name = "channelSelect")
    protected String channelSelect;

    public String getChannelSelect() {
        return channelSelect;
    }

    public void setChannelSelect(String value) {
        this.channelSelect = value;
    }

}
