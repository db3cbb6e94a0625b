package ch.wsl.batscope4.main.filter.persistence.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One condition inside a block. It pairs exactly one property option with zero or more key
 * options, plus operator, value, negation and fixed attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"propertyFilterOptionElement", "keyFilterOptionElement"})
public class FilterChainElement {

    @XmlElement(name = "PropertyFilterOptionElement", required = true)
    protected PropertyFilterOptionElement propertyFilterOptionElement;
    // Not required, so a chain may have no key options. In that case the getter yields an empty
    // list, not null.
    @XmlElement(name = "KeyFilterOptionElement")
    protected List<KeyFilterOptionElement> keyFilterOptionElement;
    @XmlAttribute(name = "fixed", required = true)
    protected boolean fixed;
    @XmlAttribute(name = "operator", required = true)
    protected Operator operator;
    // The comparison value is kept as an untyped string whatever the operator is.
    @XmlAttribute(name = "value", required = true)
    protected String value;
    // This is a primitive, so if the attribute is absent and the document is not validated, it
    // reads as false, the same as an explicit false.
    @XmlAttribute(name = "negation", required = true)
    protected boolean negation;

    public FilterChainElement() {
        super();
    }

    /**
     * Gets the value of the propertyFilterOptionElement property.
     *
     * @return possible object is
     *         {@link PropertyFilterOptionElement }
     */
    public PropertyFilterOptionElement getPropertyFilterOptionElement() {
        return propertyFilterOptionElement;
    }

    /**
     * Sets the value of the propertyFilterOptionElement property.
     *
     * @param value allowed object is
     *            {@link PropertyFilterOptionElement }
     */
    public void setPropertyFilterOptionElement(PropertyFilterOptionElement value) {
        this.propertyFilterOptionElement = value;
    }

    /**
     * Gets the value of the keyFilterOptionElement property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKeyFilterOptionElement().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link KeyFilterOptionElement }
     */
    public List<KeyFilterOptionElement> getKeyFilterOptionElement() {
        // Created lazily and never null. Callers add key options through the returned live list.
        if (keyFilterOptionElement == null) {
            keyFilterOptionElement = new ArrayList<>();
        }
        return this.keyFilterOptionElement;
    }

    /**
     * Gets the value of the fixed property.
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Sets the value of the fixed property.
     */
    public void setFixed(boolean value) {
        this.fixed = value;
    }

    /**
     * Gets the value of the operator property.
     *
     * @return possible object is
     *         {@link Operator }
     */
    public Operator getOperator() {
        return operator;
    }

    /**
     * @param value allowed object is
     *            {@link Operator }
     */
    public void setOperator(Operator value) {
        this.operator = value;
    }

    /**
     * @return possible object is
     *         {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value allowed object is
     *      {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the negation property.
     */
    public boolean isNegation() {
        return negation;
    }

    /**
     * Sets the value of the negation property.
     */
    public void setNegation(boolean value) {
        this.negation = value;
    }

}
