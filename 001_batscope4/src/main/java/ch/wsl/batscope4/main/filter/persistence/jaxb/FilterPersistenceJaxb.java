/*
 * Reads a FilterElement tree from an XML file and writes one back to a path, delegating to the
 * loader and persister supplied by the JaxbContainer superclass.
 */
package ch.wsl.batscope4.main.filter.persistence.jaxb;

import ch.wsl.batscope4.lib.jaxb.JaxbContainer;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterElement;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public final class FilterPersistenceJaxb extends JaxbContainer<FilterElement> {

    private static final String FILTER_PERSISTENCE_XSD = "/ch/wsl/batscope4/main/filter/persistence/jaxb/xsd/filter-persistence.xsd";

    public FilterPersistenceJaxb() {
        // Both the shared filter-common schema and the filter-persistence schema are handed over,
        // with FilterElement as the bound root class.
        super(new String[]{"/ch/wsl/batscope4/main/filter/common/jaxb/xsd/filter-common.xsd", FILTER_PERSISTENCE_XSD}, FilterElement.class);
    }

    public FilterElement loadFilterElement(@Nonnull final Path xml) {
        return getLoader().load(xml);
    }

    public void persistFilterElement(@Nonnull final FilterElement filterElement, @Nonnull final Path destXml) {
        getPersister().persist(filterElement, destXml);
    }
}
