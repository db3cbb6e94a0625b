package ch.wsl.batscope4.main.filter.persistence.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Option that links to another entity. remoteEntity and sqlJointKey are required. sqlPrefix and
 * sqlFunction are optional and stay null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class KeyFilterOptionElement
    extends FilterOptionElement
{

    /**
     * Optional attribute; null when missing, so readers must handle null.
     */
    @XmlAttribute(name = "sqlPrefix")
    protected String sqlPrefix;

    @XmlAttribute(name = "remoteEntity", required = true)
    protected Entity remoteEntity;

    /**
     * Required. This is the key through which the local entity is joined to remoteEntity.
     */
    @XmlAttribute(name = "sqlJointKey", required = true)
    protected String sqlJointKey;

    /**
     * This field is separate from the sqlFunction in PropertyFilterOptionElement. Each subclass
     * carries its own, and it is optional in both.
     */
    @XmlAttribute(name = "sqlFunction")
    protected String sqlFunction;

    /**
     * JAXB creates instances through this no-argument constructor before filling the fields.
     */
    public KeyFilterOptionElement() {
        super();
    }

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
    public void setSqlPrefix(String value) {
        this.sqlPrefix = value;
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
    public void setRemoteEntity(Entity value) {
        this.remoteEntity = value;
    }

    /**
     * Gets the value of the sqlJointKey property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSqlJointKey() {
        return sqlJointKey;
    }

    /**
     * Sets the value of the sqlJointKey property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSqlJointKey(String value) {
        this.sqlJointKey = value;
    }

    /**
     * Gets the value of the sqlFunction property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSqlFunction() {
        return sqlFunction;
    }

    /**
     * Sets the value of the sqlFunction property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSqlFunction(String value) {
        this.sqlFunction = value;
    }

}
