package ch.wsl.batscope4.main.filter.config.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Gets created when a filter element needs to join one or more tables to be complete
 *
 *
 * <p>Java class for linkedFilterElementType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="linkedFilterElementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://batscope4.wsl.ch/filter-config}LinkElement"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "linkedFilterElementType", propOrder = { "linkElement" })
public class LinkedFilterElement extends FilterElement
{

    // Inherits name, sqlName, sqlFunction and type attributes from FilterElement. LinkElement
    // children follow in document order, after those attributes.
    @XmlElement(name = "LinkElement", required = true)
    protected List<LinkElement> linkElement;

    /**
     * Gets the value of the linkElement property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the linkElement property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLinkElement().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LinkElement }
     *
     *
     * @return
     *     The value of the linkElement property.
     */
    public List<LinkElement> getLinkElement() {
        // Created lazily, so an element without LinkElement children yields an empty list, not
        // null.
        if (linkElement == null) {
            linkElement = new ArrayList<>();
        }
        return this.linkElement;
    }

}
