package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Workspace complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Workspace {

    /**
     * path is a required attribute. hint is optional, so it stays null when the document leaves it
     * out.
     */
    @XmlAttribute(name = "path", required = true)
    protected String path;
    @XmlAttribute(name = "hint")
    protected String hint;

    /**
     * Gets the value of the path property.
     *
     * @return possible object is {@link String }
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the hint property.
     *
     * @return possible object is {@link String }
     */
    public String getHint() {
        // May return null, because hint is an optional attribute.
        return hint;
    }

    /**
     * Sets the value of the hint property.
     *
     * @param value allowed object is {@link String }
     */
    public void setHint(String value) {
        this.hint = value;
    }

}
