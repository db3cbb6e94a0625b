package ch.wsl.batscope4.main.speciesset.config.jaxb;

import ch.wsl.batscope4.lib.jaxb.JaxbContainer;
import ch.wsl.batscope4.main.speciesset.config.jaxb.model.SpeciesSetConfiguration;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * This container only loads. It has no persist method, unlike the custom process container.
 */
public final class SpeciesSetConfigurationJaxb extends JaxbContainer<SpeciesSetConfiguration> {

    private static final String SPECIES_SET_CONFIG_XSD = "/ch/wsl/batscope4/main/speciesset/config/jaxb/xsd/species-set-config.xsd";

    public SpeciesSetConfigurationJaxb() {
        super(new String[] {SPECIES_SET_CONFIG_XSD}, SpeciesSetConfiguration.class);
}

    /**
     * Loads a config model for a species set.
     * @param xml xml file
     * @return loaded species set configuration
     */
    public SpeciesSetConfiguration loadSpeciesSetConfiguration(@Nonnull final Path xml) {
        // This uses the load overload without a schema path, unlike loadSavedProcess.
        return getLoader().load(xml);
    }



}
