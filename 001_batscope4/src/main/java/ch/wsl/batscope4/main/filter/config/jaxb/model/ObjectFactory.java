package ch.wsl.batscope4.main.filter.config.jaxb.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates new instances of the model classes of this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived content model interfaces
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FilterConfiguration }
     *
     */
    public FilterConfiguration createFilterConfiguration() {
        // Every model class of this package has a create method in this registry. A new model
        // class belongs here as well.
        return new FilterConfiguration();
    }

    /**
     * Create an instance of {@link FilterGroups }
     *
     */
    public FilterGroups createFilterGroups() {
        return new FilterGroups();
    }

    /**
     * Create an instance of {@link FilterMenu }
     *
     */
    public FilterMenu createFilterMenu() {
        return new FilterMenu();
    }

    /**
     * Create an instance of {@link FilterElement }
     *
     */
    public FilterElement createFilterElement() {
        return new FilterElement();
    }

    /**
     * Create an instance of {@link LinkedFilterElement }
     *
     */
    public LinkedFilterElement createLinkedFilterElement() {
        // Returns the subclass. It still fits in FilterElement-typed lists such as
        // FilterSubgroup's.
        return new LinkedFilterElement();
    }

    /**
     * Create an instance of {@link LinkElement }
     *
     */
    public LinkElement createLinkElement() {
        return new LinkElement();
    }

    /**
     * Create an instance of {@link FilterMenuEntry }
     *
     */
    public FilterMenuEntry createFilterMenuEntry() {
        return new FilterMenuEntry();
    }

    /**
     * Create an instance of {@link Link }
     *
     */
    public Link createLink() {
        return new Link();
    }

    /**
     * Create an instance of {@link FilterGroup }
     *
     */
    public FilterGroup createFilterGroup() {
        return new FilterGroup();
    }

    /**
     * Create an instance of {@link FilterSubgroup }
     *
     */
    public FilterSubgroup createFilterSubgroup() {
        return new FilterSubgroup();
    }

}
