package ch.wsl.batscope4.main.filter.persistence.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterElementType", propOrder = {"filterBlockElement"})
@XmlRootElement(name = "FilterElement")
public class FilterElement {

    @XmlElement(name = "FilterBlockElement", required = true)
    protected List<FilterBlockElement> filterBlockElement;
    // NormalizedStringAdapter turns tabs, carriage returns and line feeds into spaces when
    // reading. A name containing them may not read back unchanged.
    @XmlAttribute(name = "filterName", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String filterName;
    @XmlAttribute(name = "filterEntity", required = true)
    protected Entity filterEntity;

    public FilterElement() {
        super();
    }

    /**
     * Gets the value of the filterBlockElement property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterBlockElement().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link FilterBlockElement }
     */
    public List<FilterBlockElement> getFilterBlockElement() {
        // Created lazily, so the getter never returns null. Changes to the returned list go
        // straight into this filter.
        if (filterBlockElement == null) {
            filterBlockElement = new ArrayList<>();
        }
        return this.filterBlockElement;
    }

    /**
     * @return possible object is
     *         {@link String }
     */
    public String getFilterName() {
        return filterName;
    }

    /**
     * @param value allowed object is
     *      {@link String }
     */
    public void setFilterName(String value) {
        this.filterName = value;
    }

    /**
     * @return possible object is
     *         {@link Entity }
     */
    public Entity getFilterEntity() {
        return filterEntity;
    }

    /**
     * @param value allowed object is
     *      {@link Entity }
     */
    public void setFilterEntity(Entity value) {
        this.filterEntity = value;
    }

}
