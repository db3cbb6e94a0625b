package ch.wsl.batscope4.main.filter.persistence.jaxb.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation of XML content.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace must equal the one in package-info, and the local name must equal
     * FilterElement's root name. Otherwise the wrapper would name a different element.
     */
    private static final QName _FilterElement_QNAME = new QName("http://batscope4.wsl.ch/filter-persistence", "FilterElement");

    public ObjectFactory() {
        super();
    }

    /**
     * Create a new filterElementType object.
     */
    public FilterElement createFilterElement() {
        // Returns an empty element. Its lists stay null until first accessed through their
        // getters.
        return new FilterElement();
    }

    /**
     * Create a new filterOptionElementType object.
     */
    public FilterOptionElement createFilterOptionElement() {
        return new FilterOptionElement();
    }

    /**
     * Create a new FilterBlockElement object.
     */
    public FilterBlockElement createFilterBlockElement() {
        return new FilterBlockElement();
    }

    /**
     * Create a new FilterChainElement object.
     */
    public FilterChainElement createFilterChainElement() {
        return new FilterChainElement();
    }

    /**
     * Create a new PropertyFilterOptionElement object.
     */
    public PropertyFilterOptionElement createPropertyFilterOptionElement() {
        return new PropertyFilterOptionElement();
    }

    /**
     * Create a new KeyFilterOptionElement object.
     */
    public KeyFilterOptionElement createKeyFilterOptionElement() {
        return new KeyFilterOptionElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FilterElement }{@code >}
     *
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link FilterElement }{@code >}
     */
    @XmlElementDecl(namespace = "http://batscope4.wsl.ch/filter-persistence", name = "FilterElement")
    public JAXBElement<FilterElement> createFilterElement(FilterElement value) {
        // Wraps the value under the FilterElement QName with no scope class. This lets a
        // FilterElement be marshalled as a root element explicitly.
        return new JAXBElement<>(_FilterElement_QNAME, FilterElement.class, null, value);
    }

}
