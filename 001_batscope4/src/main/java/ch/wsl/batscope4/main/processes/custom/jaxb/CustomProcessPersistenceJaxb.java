package ch.wsl.batscope4.main.processes.custom.jaxb;

import ch.wsl.batscope4.lib.jaxb.JaxbContainer;
import ch.wsl.batscope4.main.filter.persistence.jaxb.xsd.FilterPersistenceXsdConstants;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.SavedProcess;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * JAXB-based loading+persisting of custom processing chains with filters.
 *
 */
public final class CustomProcessPersistenceJaxb extends JaxbContainer<SavedProcess> {

    /**
     * The XSD path is used twice: it is listed in the constructor and passed again to load() as
     * the schema that a loaded file is checked against.
     */
    private static final String PROCESSES_CUSTOM_PERSISTENCE_XSD = "/ch/wsl/batscope4/main/processes/custom/jaxb/xsd/processes-custom-persistence.xsd";

    public CustomProcessPersistenceJaxb() {
        // Order of schemas: filter-common, then filter-persistence, then the process schema. The
        // process schema refers to the filter element of the filter-persistence namespace, so the
        // filter schemas must be supplied too.
        super(new String[] {                
                "/ch/wsl/batscope4/main/filter/common/jaxb/xsd/filter-common.xsd",
                FilterPersistenceXsdConstants.FILTER_PERSISTENCE_XSD,
                PROCESSES_CUSTOM_PERSISTENCE_XSD}, SavedProcess.class);
    }

    /**
     * Loads a advanced custom process.
     * @param xml xml file
     * @return existing custom process
     */
    public final SavedProcess loadSavedProcess(@Nonnull final Path xml) {
        return getLoader().load(xml, PROCESSES_CUSTOM_PERSISTENCE_XSD);
    }

    /**
     * Persists a custom processing workflow.
     * @param savedProcess process to persist
     * @param destXml destination file
     */
    public final void persistSavedProcess(@Nonnull final SavedProcess savedProcess, @Nonnull final Path destXml) {
        getPersister().persist(savedProcess, destXml);
    }
}
