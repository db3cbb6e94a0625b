package ch.wsl.batscope4.main.filter.config.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * If one the filterSubgroup elements has displayed from a linked filter element, then any filterSubgroup array has to
 * be displayed.
 *
 *
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://batscope4.wsl.ch/filter-config}FilterElement"/>
 *         &lt;element ref="{http://batscope4.wsl.ch/filter-config}LinkedFilterElement"/>
 *       &lt;/choice>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "filterElementOrLinkedFilterElement" })
public class FilterSubgroup {

    // The FilterElement mapping has no explicit type, so it binds to the list element type
    // FilterElement. Subgroups cannot nest, because only the two element kinds are listed.
    @XmlElements({ @XmlElement(name = "FilterElement"),
            @XmlElement(name = "LinkedFilterElement", type = LinkedFilterElement.class) })
    protected List<FilterElement> filterElementOrLinkedFilterElement;
    // Required by the schema. It is the only attribute a subgroup carries.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the filterElementOrLinkedFilterElement property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterElementOrLinkedFilterElement property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterElementOrLinkedFilterElement().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterElement }
     * {@link LinkedFilterElement }
     *
     *
     * @return
     *     The value of the filterElementOrLinkedFilterElement property.
     */
    public List<FilterElement> getFilterElementOrLinkedFilterElement() {
        // Created lazily so callers never see null. Items may be LinkedFilterElement, so check
        // with instanceof before reaching getLinkElement.
        if (filterElementOrLinkedFilterElement == null) {
            filterElementOrLinkedFilterElement = new ArrayList<>();
        }
        return this.filterElementOrLinkedFilterElement;
    }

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

}
