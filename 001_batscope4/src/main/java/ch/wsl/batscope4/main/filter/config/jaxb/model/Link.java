package ch.wsl.batscope4.main.filter.config.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All three attributes are optional and stay null when absent from the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Link {

    /**
     * Both entities are read by Entity constant name, e.g. SEQUENCE_CATEGORY, not display name or
     * table name.
     */
    @XmlAttribute(name = "localEntity")
    protected Entity localEntity;
    @XmlAttribute(name = "remoteEntity")
    protected Entity remoteEntity;
    /**
     * Stored as a plain column name. Nothing here ties it to Entity.getJoinColumn.
     */
    @XmlAttribute(name = "sqlForeignKey")
    protected String sqlForeignKey;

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
