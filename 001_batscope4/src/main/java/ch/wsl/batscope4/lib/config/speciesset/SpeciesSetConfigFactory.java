/*
 * Converts between the JAXB SpeciesSetConfig and the JavaFX-backed SpeciesSetConfigManager in both
 * directions. Only the active species set identifier is carried across, so the manager's build and
 * name properties are neither filled on load nor written on save.
 */
package ch.wsl.batscope4.lib.config.speciesset;

import ch.wsl.batscope4.lib.config.jaxb.model.SpeciesSetConfig;

import javax.annotation.Nonnull;

public final class SpeciesSetConfigFactory {

    public static SpeciesSetConfigManager newSpeciesSetConfigManager(@Nonnull final SpeciesSetConfig speciesSetConfig) {
        SpeciesSetConfigManager manager = new SpeciesSetConfigManager();
        manager.activeSpeciesSetIdentifierProperty().set(speciesSetConfig.getActiveSpeciesSetIdentifier());
        return manager;
    }

    public static SpeciesSetConfig newSpeciesSetConfig(@Nonnull final SpeciesSetConfigManager speciesSetConfigManager) {
        SpeciesSetConfig config = new SpeciesSetConfig();
        config.setActiveSpeciesSetIdentifier(speciesSetConfigManager.activeSpeciesSetIdentifierProperty().get());
        return config;
    }

}
