package ch.wsl.batscope4.main.filter.persistence.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Option naming the property being filtered. sqlName and propertyFilterType are required, and
 * sqlFunction is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class PropertyFilterOptionElement
    extends FilterOptionElement
{

    /**
     * Required. The SQL name of the property this option filters on.
     */
    @XmlAttribute(name = "sqlName", required = true)
    protected String sqlName;
    /**
     * Optional; null when the attribute is missing.
     */
    @XmlAttribute(name = "sqlFunction")
    protected String sqlFunction;
    @XmlAttribute(name = "propertyFilterType", required = true)
    protected PropertyFilterType propertyFilterType;
    /**
     * Separate from the fixed flags on FilterBlockElement and FilterChainElement, and each is set
     * independently. It is a primitive, so an absent attribute reads as false.
     */
    @XmlAttribute(name = "fixed", required = true)
    protected boolean fixed;

    /**
     * JAXB needs this no-argument constructor to instantiate the option while reading.
     */
    public PropertyFilterOptionElement() {
        super();
    }

    /**
     * Gets the value of the sqlName property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getSqlName() {
        return sqlName;
    }

    /**
     * @param value allowed object is
     *            {@link String }
     */
    public void setSqlName(String value) {
        this.sqlName = value;
    }

    /**
     * Gets the value of the sqlFunction property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getSqlFunction() {
        return sqlFunction;
    }

    /**
     * @param value allowed object is
     *            {@link String }
     */
    public void setSqlFunction(String value) {
        this.sqlFunction = value;
    }

    /**
     * Gets the value of the propertyFilterType property.
     *
     * @return possible object is
     *         {@link PropertyFilterType }
     */
    public PropertyFilterType getPropertyFilterType() {
        return propertyFilterType;
    }

    /**
     * @param value allowed object is
     *            {@link PropertyFilterType }
     */
    public void setPropertyFilterType(PropertyFilterType value) {
        this.propertyFilterType = value;
    }

    /**
     * Gets the value of the fixed property.
     *
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Sets the value of the fixed property.
     *
     */
    public void setFixed(boolean value) {
        this.fixed = value;
    }

}
