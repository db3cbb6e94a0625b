/*
 * Holds the data the about view shows. Version, disclaimer and plugin list are fixed at
 * construction, while each location and species-set getter asks the config manager again on every
 * call, so those values reflect the configuration at the moment they are read.
 */
package ch.wsl.batscope4.menu.shared.menuitems.about;

import ch.wsl.batscope4.api.Versionable;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public final class AboutDialogViewModel {

    private final String disclaimer;
    private final List<PluginInfo> pluginInfos;
    private final Versionable version;
    private final BatScopeConfigManager batScopeConfigManager;

    AboutDialogViewModel(@Nonnull final Versionable version, @Nonnull final String disclaimer, @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final List<PluginInfo> pluginInfos) {
        this.version = version;
        this.disclaimer = disclaimer;
        this.batScopeConfigManager = batScopeConfigManager;
        // Stored as an unmodifiable view, so nothing can change the list through this model;
        // changes made to the caller's original list would still show through.
        this.pluginInfos = Collections.unmodifiableList(pluginInfos);
    }

    List<PluginInfo> getPluginInfos() {
        return Collections.unmodifiableList(pluginInfos);
    }

    String getDisclaimer() {
        return disclaimer;
    }

    public Versionable getVersion() {
        return version;
    }

    Path getLoggingDirectory() {
        return batScopeConfigManager.logPath();
    }

    String getSpeciesSetsBuild() {
        return batScopeConfigManager.build();
    }

    String getSpeciesSetsName() {
        return batScopeConfigManager.name();
    }

    Path getSpeciesSetsTaxonomy() {
        return batScopeConfigManager.taxonomyPath();
    }

    Path getSpeciesSetsConfigDir() {
        return batScopeConfigManager.speciesSetsConfigPath();
    }

    Path getSpeciesSetsFilesDir() {
        return batScopeConfigManager.speciesSetsPath();
    }
}
