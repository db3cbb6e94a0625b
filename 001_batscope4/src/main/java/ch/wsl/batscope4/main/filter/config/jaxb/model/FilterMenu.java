package ch.wsl.batscope4.main.filter.config.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The filter menu contains one-to-many relationships between entities.It can be either PROJECT (one project has many
 * collections) or COLLECTION (one collection has many sequences)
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
 *       &lt;sequence>
 *         &lt;element ref="{http://batscope4.wsl.ch/filter-config}FilterMenuEntry"/>
 *       &lt;/sequence>
 *       &lt;attribute name="localEntity" type="{http://batscope4.wsl.ch/filter-common}entity" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "filterMenuEntry" })
public class FilterMenu {

    // Entries are kept in document order. With field access, a null list writes no FilterMenuEntry
    // element.
    @XmlElement(name = "FilterMenuEntry", required = true)
    protected List<FilterMenuEntry> filterMenuEntry;
    // Uses the full Entity enum, unlike FilterMenuEntry, which is limited to FilterGroupType. Null
    // when the attribute is absent.
    @XmlAttribute(name = "localEntity")
    protected Entity localEntity;

    /**
     * Gets the value of the filterMenuEntry property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterMenuEntry property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterMenuEntry().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterMenuEntry }
     *
     *
     * @return
     *     The value of the filterMenuEntry property.
     */
    public List<FilterMenuEntry> getFilterMenuEntry() {
        // Created lazily so callers never receive null. The returned list is the live field.
        if (filterMenuEntry == null) {
            filterMenuEntry = new ArrayList<>();
        }
        return this.filterMenuEntry;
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

}
