package ch.wsl.batscope4.main.filter.persistence.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One block of a filter: an ordered list of chain elements plus a fixed flag. The XML child order
 * follows propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"filterChainElement"})
public class FilterBlockElement {

    // required only marks the element as mandatory for the schema. JAXB does not reject a missing
    // element on its own unless the document is validated.
    @XmlElement(name = "FilterChainElement", required = true)
    protected List<FilterChainElement> filterChainElement;
    @XmlAttribute(name = "fixed", required = true)
    protected boolean fixed;

    public FilterBlockElement() {
        super();
    }

    /**
     * Gets the value of the filterChainElement property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterChainElement().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link FilterChainElement }
     */
    public List<FilterChainElement> getFilterChainElement() {
        // Created lazily, so the getter never returns null. The returned list is live, and adding
        // to it changes this block directly.
        if (filterChainElement == null) {
            filterChainElement = new ArrayList<>();
        }
        return this.filterChainElement;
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

}
