package ch.wsl.batscope4.main.filter.config.jaxb.model;

import ch.wsl.batscope4.main.filter.common.jaxb.model.FilterGroupType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Linked filter elements must be declared on a previous level in order to resolve tables.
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
 *         &lt;element ref="{http://batscope4.wsl.ch/filter-config}FilterSubgroup"/>
 *         &lt;element ref="{http://batscope4.wsl.ch/filter-config}LinkedFilterElement"/>
 *       &lt;/choice>
 *       &lt;attribute name="entity" type="{http://batscope4.wsl.ch/filter-common}filterGroupType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "filterElementOrFilterSubgroupOrLinkedFilterElement" })
public class FilterGroup {

    // One mixed list keeps document order across all three element kinds. Each item's element name
    // follows its class. Items are typed Object, so readers must check instanceof
    // LinkedFilterElement before FilterElement, because the subclass also passes the FilterElement
    // test.
    @XmlElements({ @XmlElement(name = "FilterElement", type = FilterElement.class),
            @XmlElement(name = "FilterSubgroup", type = FilterSubgroup.class),
            @XmlElement(name = "LinkedFilterElement", type = LinkedFilterElement.class) })
    protected List<Object> filterElementOrFilterSubgroupOrLinkedFilterElement;
    // Optional and null when absent. Only the four FilterGroupType values are allowed here, not
    // every Entity.
    @XmlAttribute(name = "entity")
    protected FilterGroupType entity;

    /**
     * Gets the value of the filterElementOrFilterSubgroupOrLinkedFilterElement property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterElementOrFilterSubgroupOrLinkedFilterElement property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterElementOrFilterSubgroupOrLinkedFilterElement().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterElement }
     * {@link FilterSubgroup }
     * {@link LinkedFilterElement }
     *
     *
     * @return
     *     The value of the filterElementOrFilterSubgroupOrLinkedFilterElement property.
     */
    public List<Object> getFilterElementOrFilterSubgroupOrLinkedFilterElement() {
        // Created lazily so callers always get a list. Changes to it change this object directly.
        if (filterElementOrFilterSubgroupOrLinkedFilterElement == null) {
            filterElementOrFilterSubgroupOrLinkedFilterElement = new ArrayList<>();
        }
        return this.filterElementOrFilterSubgroupOrLinkedFilterElement;
    }

    /**
     * Gets the value of the entity property.
     *
     * @return
     *     possible object is
     *     {@link FilterGroupType }
     *
     */
    public FilterGroupType getEntity() {
        return entity;
    }

    /**
     * Sets the value of the entity property.
     *
     * @param value
     *     allowed object is
     *     {@link FilterGroupType }
     *
     */
    public void setEntity(final FilterGroupType value) {
        this.entity = value;
    }

}
