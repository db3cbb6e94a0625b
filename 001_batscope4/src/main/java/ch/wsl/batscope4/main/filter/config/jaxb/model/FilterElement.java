package ch.wsl.batscope4.main.filter.config.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso makes LinkedFilterElement known to the context, so the subclass binds wherever only
 * FilterElement is referenced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterElementType")
@XmlSeeAlso({ LinkedFilterElement.class })
public class FilterElement {

    // name, sqlName and type are declared required. sqlFunction is the only optional attribute and
    // is null when omitted.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "sqlName", required = true)
    protected String sqlName;
    @XmlAttribute(name = "sqlFunction")
    protected String sqlFunction;
    // Read by PropertyFilterType constant name. Display text or lowercase names do not match a
    // constant.
    @XmlAttribute(name = "type", required = true)
    protected PropertyFilterType type;

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(final String value) {
        this.name = value;
    }

    /**
     * Gets the value of the sqlName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSqlName() {
        return sqlName;
    }

    /**
     * Sets the value of the sqlName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSqlName(final String value) {
        this.sqlName = value;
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
    public void setSqlFunction(final String value) {
        this.sqlFunction = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return
     *     possible object is
     *     {@link PropertyFilterType }
     *
     */
    public PropertyFilterType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *     allowed object is
     *     {@link PropertyFilterType }
     *
     */
    public void setType(final PropertyFilterType value) {
        this.type = value;
    }

}
