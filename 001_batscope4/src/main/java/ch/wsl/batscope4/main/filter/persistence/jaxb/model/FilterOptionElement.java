package ch.wsl.batscope4.main.filter.persistence.jaxb.model;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for filterOptionElementType complex type.
 *
 * @see PropertyFilterOptionElement
 * @see KeyFilterOptionElement
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterOptionElementType")
@XmlSeeAlso({
        // XmlSeeAlso pulls both subclasses into the JAXB context, so they are known even where
        // only this base type is referenced.
        PropertyFilterOptionElement.class,
        KeyFilterOptionElement.class
})
public class FilterOptionElement {

    // name and localEntity are shared by property and key options. Both are required attributes.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "localEntity", required = true)
    protected Entity localEntity;

    public FilterOptionElement() {
        super();
    }

    /**
     * @return possible object is
     *         {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * @param value allowed object is
     *      {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * @return possible object is
     *         {@link Entity }
     */
    public Entity getLocalEntity() {
        return localEntity;
    }

    /**
     * @param value allowed object is
     *      {@link Entity }
     */
    public void setLocalEntity(Entity value) {
        this.localEntity = value;
    }

}
