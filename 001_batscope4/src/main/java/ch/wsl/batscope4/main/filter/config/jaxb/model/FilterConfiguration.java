package ch.wsl.batscope4.main.filter.config.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access JAXB reads the fields directly and bypasses the lazy getters. A list never
 * touched stays null and writes no elements, despite required=true. propOrder writes FilterGroups
 * before FilterMenu.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "filterGroups", "filterMenu" })
@XmlRootElement(name = "FilterConfiguration")
public class FilterConfiguration {

    @XmlElement(name = "FilterGroups", required = true)
    protected FilterGroups filterGroups;
    // Several menus may appear, each distinguished by its localEntity.
    @XmlElement(name = "FilterMenu", required = true)
    protected List<FilterMenu> filterMenu;

    /**
     * Defines front filter fields
     *
     * @return
     *     possible object is
     *     {@link FilterGroups }
     *
     */
    public FilterGroups getFilterGroups() {
        return filterGroups;
    }

    /**
     * Sets the value of the filterGroups property.
     *
     * @param value
     *     allowed object is
     *     {@link FilterGroups }
     *
     */
    public void setFilterGroups(final FilterGroups value) {
        this.filterGroups = value;
    }

    /**
     * Defines menu entries
     * Gets the value of the filterMenu property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterMenu property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterMenu().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterMenu }
     *
     *
     * @return
     *     The value of the filterMenu property.
     */
    public List<FilterMenu> getFilterMenu() {
        // Created lazily so callers never see null, even when the XML had no FilterMenu. The
        // returned list is the live field.
        if (filterMenu == null) {
            filterMenu = new ArrayList<>();
        }
        return this.filterMenu;
    }

}
