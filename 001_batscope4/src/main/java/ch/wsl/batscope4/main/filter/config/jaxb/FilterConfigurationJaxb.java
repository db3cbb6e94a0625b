/*
 * Reads and writes the filter configuration XML by binding it to the FilterConfiguration tree
 * through the inherited JaxbContainer. That container is set up with both the shared filter-common
 * schema and the filter-config schema. Loading passes a bundled default configuration resource
 * along with the caller's path, and persisting hands the object tree to the inherited persister.
 */
package ch.wsl.batscope4.main.filter.config.jaxb;

import ch.wsl.batscope4.lib.jaxb.JaxbContainer;
import ch.wsl.batscope4.main.filter.common.jaxb.xsd.FilterCommonXsdConstants;
import ch.wsl.batscope4.main.filter.config.jaxb.model.FilterConfiguration;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public final class FilterConfigurationJaxb extends JaxbContainer<FilterConfiguration> {
    private static final String DEFAULT_FILTER_CONFIG = "/ch/wsl/batscope4/main/filter/config/jaxb/default/default-filter-config.xml";
    private static final String FILTER_CONFIG_XSD = "/ch/wsl/batscope4/main/filter/config/jaxb/xsd/filter-config.xsd";

    public FilterConfigurationJaxb() {
        super(new String[] { FilterCommonXsdConstants.FILTER_COMMON_XSD, FILTER_CONFIG_XSD }, FilterConfiguration.class);
    }

    public FilterConfiguration loadFilterConfiguration(@Nonnull final Path xml) {
        // Each load sends the loader both the caller's file and the bundled default resource path.
        return getLoader().load(xml, DEFAULT_FILTER_CONFIG);
    }

    public void persistFilterConfiguration(@Nonnull final FilterConfiguration config, @Nonnull final Path destXml) {
        getPersister().persist(config, destXml);
    }
}
