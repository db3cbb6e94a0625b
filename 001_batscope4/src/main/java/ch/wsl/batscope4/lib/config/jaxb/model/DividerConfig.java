/*
 * Stores one named divider and its position as a double.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class DividerConfig {

    /**
     * The name is what tells one divider entry apart from another in the list that DividerConfigs
     * holds.
     */
    @XmlAttribute(name = "position", required = true)
    protected double position;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public double getPosition() {
        return position;
    }

    public void setPosition(double value) {
        this.position = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
