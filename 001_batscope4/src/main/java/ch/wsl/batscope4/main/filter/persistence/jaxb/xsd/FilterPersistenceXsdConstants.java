package ch.wsl.batscope4.main.filter.persistence.jaxb.xsd;

/**
 * Constants for the filter persistence XSD, kept in this package so that the schema resource can be
 * resolved from the classpath when loading via JAXB from another module.
 * 
 */
public abstract class FilterPersistenceXsdConstants {

    /** Path of the XSD used when parsing a filter model. */
    public static final String FILTER_PERSISTENCE_XSD = "/ch/wsl/batscope4/main/filter/persistence/jaxb/xsd/filter-persistence.xsd";

    /**
     * The private constructor, together with the abstract modifier, means this class can never be
     * instantiated. It only holds the schema path.
     */
    private FilterPersistenceXsdConstants() {
        // Never called.
    }
}
