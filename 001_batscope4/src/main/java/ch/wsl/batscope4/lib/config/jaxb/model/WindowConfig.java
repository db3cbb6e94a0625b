package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for windowConfig complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "size"
})
public class WindowConfig {

    // Written as a required child element. propOrder names only size, so any field added here must
    // also be added to propOrder.
    @XmlElement(required = true)
    protected Size size;

    /**
     * Gets the value of the size property.
     *
     * @return possible object is {@link Size }
     */
    public Size getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     *
     * @param value allowed object is {@link Size }
     */
    public void setSize(Size value) {
        this.size = value;
    }

}
