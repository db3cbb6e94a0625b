package ch.wsl.batscope4.main.filter.config.jaxb.model;

import ch.wsl.batscope4.main.filter.common.jaxb.model.FilterGroupType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://batscope4.wsl.ch/filter-config}Link"/>
 *       &lt;/sequence>
 *       &lt;attribute name="refFilterGroupEntity" type="{http://batscope4.wsl.ch/filter-common}filterGroupType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "link" })
public class FilterMenuEntry {

    // Optional and repeatable. An entry without Link children yields an empty list from getLink.
    @XmlElement(name = "Link")
    protected List<Link> link;
    // Same type as FilterGroup.entity, so it compares directly with a group's entity. Null when
    // absent.
    @XmlAttribute(name = "refFilterGroupEntity")
    protected FilterGroupType refFilterGroupEntity;

    /**
     * Gets the value of the link property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the link property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLink().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Link }
     *
     *
     * @return
     *     The value of the link property.
     */
    public List<Link> getLink() {
        // Created lazily, so callers can iterate or add without a null check.
        if (link == null) {
            link = new ArrayList<>();
        }
        return this.link;
    }

    /**
     * Gets the value of the refFilterGroupEntity property.
     *
     * @return
     *     possible object is
     *     {@link FilterGroupType }
     *
     */
    public FilterGroupType getRefFilterGroupEntity() {
        return refFilterGroupEntity;
    }

    /**
     * Sets the value of the refFilterGroupEntity property.
     *
     * @param value
     *     allowed object is
     *     {@link FilterGroupType }
     *
     */
    public void setRefFilterGroupEntity(final FilterGroupType value) {
        this.refFilterGroupEntity = value;
    }

}
