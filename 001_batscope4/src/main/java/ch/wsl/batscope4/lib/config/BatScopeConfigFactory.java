/*
 * Converts between the JAXB configuration model and the runtime BatScopeConfigManager, in both
 * directions. newBatScopeConfigManager splits a loaded BatScopeConfig into its ten sections and
 * hands each section to that section's own factory, which builds a manager for it.
 * newBatScopeConfig goes the other way: it asks each section factory to turn the matching manager
 * back into a section, then stamps the result with the current version. Typical flow is load with
 * BatScopeConfigDao, build the manager here, and later rebuild a BatScopeConfig here and persist
 * it.
 */
package ch.wsl.batscope4.lib.config;

import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigFactory;
import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigManager;
import ch.wsl.batscope4.lib.config.detailpane.DetailPaneConfigFactory;
import ch.wsl.batscope4.lib.config.detailpane.DetailPaneConfigManager;
import ch.wsl.batscope4.lib.config.divider.DividerConfigFactory;
import ch.wsl.batscope4.lib.config.divider.DividerConfigManager;
import ch.wsl.batscope4.lib.config.export.ExportConfigFactory;
import ch.wsl.batscope4.lib.config.export.ExportConfigManager;
import ch.wsl.batscope4.lib.config.imprt.ImportConfigFactory;
import ch.wsl.batscope4.lib.config.imprt.ImportConfigManager;
import ch.wsl.batscope4.lib.config.jaxb.model.BatScopeConfig;
import ch.wsl.batscope4.lib.config.speciesset.SpeciesSetConfigFactory;
import ch.wsl.batscope4.lib.config.speciesset.SpeciesSetConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsFactory;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigFactory;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.config.window.WindowConfigFactory;
import ch.wsl.batscope4.lib.config.window.WindowConfigManager;
import ch.wsl.batscope4.lib.config.workspaces.WorkspacesConfigFactory;
import ch.wsl.batscope4.lib.config.workspaces.WorkspacesManager;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public final class BatScopeConfigFactory {

    /**
     * Private constructor, because the class offers only static methods and is never instantiated.
     */
    private BatScopeConfigFactory() {
    }

    /**
     * The two paths are passed through unchanged. Only the section managers are derived from the
     * config, and each is built from exactly one section getter.
     */
    public static BatScopeConfigManager newBatScopeConfigManager(@Nonnull final BatScopeConfig config,
                                                                 @Nonnull final Path batScopeUserPath,@Nonnull final Path CustomSpeciesSetsPath) {
        // The argument order must follow the parameter order of the BatScopeConfigManager
        // constructor. Each parameter has its own manager type, so a swap fails to compile instead
        // of mixing sections.
        return new BatScopeConfigManager(batScopeUserPath,CustomSpeciesSetsPath,
                newSpeciesSetConfigManager(config),
                newCredentialsConfigManager(config),
                newDividerConfigManager(config),
                newExportConfigManager(config),
                newImportConfigManager(config),
                newTableConfigsManager(config),
                newUserConfigManager(config),
                newWindowConfigManager(config),
                newDetailPaneConfigManager(config),
                newWorkspacesManager(config));
    }

    /**
     * This helper and the nine below each take one section from the model and delegate to that
     * section's factory. None of them reads or changes any other section.
     */
    private static SpeciesSetConfigManager newSpeciesSetConfigManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return SpeciesSetConfigFactory.newSpeciesSetConfigManager(batScopeConfig.getSpeciesSetConfig());
    }

    private static CredentialsConfigManager newCredentialsConfigManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return CredentialsConfigFactory.newCredentialsConfigManager(batScopeConfig.getCredentials());
    }

    private static TableConfigsManager newTableConfigsManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return TableConfigsFactory.newTableConfigsManager(batScopeConfig.getTableConfigs());
    }

    private static WindowConfigManager newWindowConfigManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return WindowConfigFactory.newWindowConfigManager(batScopeConfig.getWindowConfig());
    }

    private static DetailPaneConfigManager newDetailPaneConfigManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return DetailPaneConfigFactory.newDetailPaneConfigManager(batScopeConfig.getDetailPaneConfig());
    }

    private static ExportConfigManager newExportConfigManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return ExportConfigFactory.newExportConfigManager(batScopeConfig.getExportConfig());
    }

    private static ImportConfigManager newImportConfigManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return ImportConfigFactory.newImportConfigManager(batScopeConfig.getImportConfig());
    }

    private static UserConfigManager newUserConfigManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return UserConfigFactory.newUserConfigManager(batScopeConfig.getUserConfig());
    }

    private static DividerConfigManager newDividerConfigManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return DividerConfigFactory.newDividerConfigManager(batScopeConfig.getDividerConfigs());
    }

    private static WorkspacesManager newWorkspacesManager(@Nonnull final BatScopeConfig batScopeConfig) {
        return WorkspacesConfigFactory.newWorkspacesManager(batScopeConfig.getWorkspaces());
    }

    /**
     * Builds a fresh model object instead of changing the one that was loaded, so it reflects the
     * managers' current state. It sets the same ten sections that newBatScopeConfigManager reads.
     */
    public static BatScopeConfig newBatScopeConfig(@Nonnull final BatScopeConfigManager manager) {

        BatScopeConfig batScopeConfig = new BatScopeConfig();
        // Setting the version is what lets BatScopeConfigDao.load accept this config after
        // persist. Without it, the next load would fall back to the default config.
        batScopeConfig.setVersion(BatScopeConfigDao.CONFIG_XML_VERSION);
        batScopeConfig.setWindowConfig(WindowConfigFactory.newWindowConfig(manager.getWindowConfigManager()));
        batScopeConfig.setDetailPaneConfig(DetailPaneConfigFactory.newDetailPaneConfig(manager.getDetailPaneConfigManager()));
        batScopeConfig.setTableConfigs(TableConfigsFactory.newTableConfigs(manager.getTableConfigsManager()));
        batScopeConfig.setUserConfig(UserConfigFactory.newUserConfig(manager.getUserConfigManager()));
        batScopeConfig.setDividerConfigs(DividerConfigFactory.newDividerConfigs(manager.getDividerConfigManager()));
        batScopeConfig.setImportConfig(ImportConfigFactory.newImportConfig(manager.getImportConfigManager()));
        batScopeConfig.setExportConfig(ExportConfigFactory.newExportConfig(manager.getExportConfigManager()));
        batScopeConfig.setSpeciesSetConfig(SpeciesSetConfigFactory.newSpeciesSetConfig(manager.getSpeciesSetConfigManager()));
        batScopeConfig.setCredentials(CredentialsConfigFactory.newCredentials(manager.getCredentialsConfigManager()));
        batScopeConfig.setWorkspaces(WorkspacesConfigFactory.newWorkspaces(manager.getWorkspacesManager()));

        return batScopeConfig;
    }
}
