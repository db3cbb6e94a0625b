/*
 * Describes one table column: its preferred width, visibility, position, id, display name and an
 * optional enabled flag.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ColumnConfig {

    /**
     * BigInteger fits the unbounded positiveInteger type; reading it as an int needs a range check
     * first.
     */
    @XmlAttribute(name = "prefWidth", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger prefWidth;
    /**
     * Primitive boolean, so a fresh instance reports false until it is set or read from XML.
     */
    @XmlAttribute(name = "visible", required = true)
    protected boolean visible;
    /**
     * nonNegativeInteger, so zero is a valid position.
     */
    @XmlAttribute(name = "position", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger position;
    @XmlAttribute(name = "columnId", required = true)
    protected String columnId;
    @XmlAttribute(name = "columnName", required = true)
    protected String columnName;
    /**
     * The only optional attribute in this class; it stays null when missing.
     */
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    public BigInteger getPrefWidth() {
        return prefWidth;
    }

    public void setPrefWidth(BigInteger value) {
        this.prefWidth = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public BigInteger getPosition() {
        return position;
    }

    public void setPosition(BigInteger value) {
        this.position = value;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String value) {
        this.columnId = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String value) {
        this.columnName = value;
    }

    /**
     * isEnabled returns a Boolean that can be null, so unboxing it straight into a boolean throws
     * a NullPointerException when the attribute was absent.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

}
