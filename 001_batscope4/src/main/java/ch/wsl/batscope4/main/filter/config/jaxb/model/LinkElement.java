package ch.wsl.batscope4.main.filter.config.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the same attributes as Link plus sqlPrefix. Every attribute is optional and stays null
 * when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class LinkElement {

    /**
     * Kept verbatim as a String with no check against any Entity table name.
     */
    @XmlAttribute(name = "sqlPrefix")
    protected String sqlPrefix;
    /**
     * Both entities are read by constant name, e.g. SEQUENCE_VERIFICATION rather than "SEQUENCE
     * VERIFICATION".
     */
    @XmlAttribute(name = "localEntity")
    protected Entity localEntity;
    @XmlAttribute(name = "remoteEntity")
    protected Entity remoteEntity;
    @XmlAttribute(name = "sqlForeignKey")
    protected String sqlForeignKey;

    /**
     * Gets the value of the sqlPrefix property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSqlPrefix() {
        return sqlPrefix;
    }

    /**
     * Sets the value of the sqlPrefix property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSqlPrefix(final String value) {
        this.sqlPrefix = value;
    }

    /**
     * Gets the value of the localEntity property.
     *
     * @return
     *     possible object is
     *     {@link Entity }
     *
     */
    public Entity getLocalEntity() {
        return localEntity;
    }

    /**
     * Sets the value of the localEntity property.
     *
     * @param value
     *     allowed object is
     *     {@link Entity }
     *
     */
    public void setLocalEntity(final Entity value) {
        this.localEntity = value;
    }

    /**
     * Gets the value of the remoteEntity property.
     *
     * @return
     *     possible object is
     *     {@link Entity }
     *
     */
    public Entity getRemoteEntity() {
        return remoteEntity;
    }

    /**
     * Sets the value of the remoteEntity property.
     *
     * @param value
     *     allowed object is
     *     {@link Entity }
     *
     */
    public void setRemoteEntity(final Entity value) {
        this.remoteEntity = value;
    }

    /**
     * Gets the value of the sqlForeignKey property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSqlForeignKey() {
        return sqlForeignKey;
    }

    /**
     * Sets the value of the sqlForeignKey property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSqlForeignKey(final String value) {
        this.sqlForeignKey = value;
    }

}
