/*
 * Binds a JAXB container to the BatScopeConfig model and its schema, giving one call that reads
 * the configuration from an XML file and one that writes it back, both through the loader and
 * persister the base container provides.
 */
package ch.wsl.batscope4.lib.config.jaxb;

import ch.wsl.batscope4.lib.config.jaxb.model.BatScopeConfig;
import ch.wsl.batscope4.lib.jaxb.JaxbContainer;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public final class BatScope4ConfigurationJaxb extends JaxbContainer<BatScopeConfig> {

    /**
     * Both paths start with a slash, so they name resources by absolute location rather than by
     * files on disk.
     */
    private static final String BATSCOPE4_CONFIG_XSD = "/ch/wsl/batscope4/lib/config/jaxb/xsd/batscope4-config.xsd";
    private static final String DEFAULT_BATSCOPE4_CONFIG = "/ch/wsl/batscope4/lib/config/jaxb/default/default-config.xml";

    public BatScope4ConfigurationJaxb() {
        super( new String[]{BATSCOPE4_CONFIG_XSD}, BatScopeConfig.class );
    }

    public BatScopeConfig loadBatScopeConfig(@Nonnull final Path xml ) {
        // The bundled default configuration goes to the loader together with the requested file.
        return getLoader().load( xml, DEFAULT_BATSCOPE4_CONFIG );
    }

    public void persistBatScopeConfig(@Nonnull final BatScopeConfig batScopeConfig,
                                      @Nonnull final Path destXml ) {
        getPersister().persist( batScopeConfig, destXml );
    }

}
