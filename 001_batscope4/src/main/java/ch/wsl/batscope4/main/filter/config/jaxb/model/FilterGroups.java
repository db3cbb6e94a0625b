package ch.wsl.batscope4.main.filter.config.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper whose FilterGroup children are kept in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "filterGroup" })
public class FilterGroups {

    @XmlElement(name = "FilterGroup", required = true)
    protected List<FilterGroup> filterGroup;

    /**
     * Gets the value of the filterGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterGroup property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterGroup }
     *
     *
     * @return
     *     The value of the filterGroup property.
     */
    public List<FilterGroup> getFilterGroup() {
        // Created lazily, so an empty FilterGroups element yields an empty list instead of null.
        if (filterGroup == null) {
            filterGroup = new ArrayList<>();
        }
        return this.filterGroup;
    }

}
