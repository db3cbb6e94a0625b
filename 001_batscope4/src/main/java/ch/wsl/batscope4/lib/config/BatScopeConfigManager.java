/*
 * Central access point for configuration at run time. It holds the ten section managers built by
 * BatScopeConfigFactory and resolves every folder and file the application uses. Species-set
 * content (model, plugins, taxonomy, manuals) lives under the custom species-sets root, while
 * per-user data (filters, processes, log, advanced documents) lives under the user folder. The
 * active species-set identifier is read from the species-set manager on each call, so the derived
 * paths follow a change of species set without rebuilding this object. It also offers static
 * helpers that show modal information alerts.
 */
package ch.wsl.batscope4.lib.config;

import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigManager;
import ch.wsl.batscope4.lib.config.detailpane.DetailPaneConfigManager;
import ch.wsl.batscope4.lib.config.divider.DividerConfigManager;
import ch.wsl.batscope4.lib.config.export.ExportConfigManager;
import ch.wsl.batscope4.lib.config.imprt.ImportConfigManager;
import ch.wsl.batscope4.lib.config.speciesset.SpeciesSetConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.config.window.WindowConfigManager;
import ch.wsl.batscope4.lib.config.workspaces.WorkspacesManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BatScopeConfigManager {

    private static final Logger logger = LoggerFactory.getLogger(BatScopeConfigManager.class);

    private static final String logfileName = "batscope4.log";

    public static final String filters = "filters";

    /**
     * Relative paths. manual() resolves the rich manual against the working directory, while
     * manualsSpeciesSet resolves all three under the active species-set folder.
     */
    public static final String manualFileRich = "manual" + File.separator + "index.html";
    public static final String manualFileSimple = "manual" + File.separator + "manual.pdf";
    public static final String manualFileSimple2 = "manual" + File.separator + "info.pdf";

    public static final String changeHistoryFile = "changeHistory.pdf";
    public static final String configurationManual = "configuration.pdf";

    public static final String model = "model";
    public static final String plugins =  "plugins";
    public static final String postbat = "postbat";
    public static final String projects = "projects";
    public static final String processes = "processes";
    public static final String taxonomy = "taxonomy";

    /**
     * Same folder name that speciesSetsConfigPath writes as a literal, so both roots hold a
     * species-sets folder with one subfolder per identifier.
     */
    public static final String speciesSets = "species-sets" ;

    // inside a species-set folder (eg userpath\species-sets\initial\species-set-config.xml)
    public static final String speciesSetConfig = "species-set-config.xml";

    // inside the taxonomy folder (eg species-sets\initial\taxonomy\config.xml)
    public static final String taxonomyConfig = "config.xml";

    private final Path batScopeUserPath;

    private final CredentialsConfigManager credentialsConfigManager;
    private final DetailPaneConfigManager detailPaneConfigManager;
    private final DividerConfigManager dividerConfigManager;
    private final ExportConfigManager exportConfigManager;
    private final ImportConfigManager importConfigManager;
    private final SpeciesSetConfigManager speciesSetConfigManager;
    private final TableConfigsManager tableConfigsManager;
    private final UserConfigManager userConfigManager;
    private final WindowConfigManager windowConfigManager;
    private final WorkspacesManager workspacesManager;
    /**
     * Null until setWorkspacePath is called, and the two workspace-based getters below handle that
     * case differently.
     */
    private Path workspacePath;
    private Path customSpeciesSetsPath = Paths.get("");

    public BatScopeConfigManager(@Nonnull final Path batScopeUserPath,@Nonnull final Path CustomSpeciesSetsPath,
                                 @Nonnull final SpeciesSetConfigManager speciesSetConfigManager,
                                 @Nonnull final CredentialsConfigManager credentialsConfigManager,
                                 @Nonnull final DividerConfigManager dividerConfigManager,
                                 @Nonnull final ExportConfigManager exportConfigManager,
                                 @Nonnull final ImportConfigManager importConfigManager,
                                 @Nonnull final TableConfigsManager tableConfigsManager,
                                 @Nonnull final UserConfigManager userConfigManager,
                                 @Nonnull final WindowConfigManager windowConfigManager,
                                 @Nonnull final DetailPaneConfigManager detailPaneConfigManager,
                                 @Nonnull final WorkspacesManager workspacesManager) {

        this.batScopeUserPath = batScopeUserPath;
        // Replaces the empty-path initializer, so the field always ends up holding the constructor
        // argument.
        customSpeciesSetsPath = CustomSpeciesSetsPath;
        this.speciesSetConfigManager = speciesSetConfigManager;
        this.credentialsConfigManager = credentialsConfigManager;
        this.dividerConfigManager = dividerConfigManager;
        this.exportConfigManager = exportConfigManager;
        this.importConfigManager = importConfigManager;
        this.tableConfigsManager = tableConfigsManager;
        this.userConfigManager = userConfigManager;
        this.windowConfigManager = windowConfigManager;
        this.detailPaneConfigManager = detailPaneConfigManager;
        this.workspacesManager = workspacesManager;
    }

    public Path manual() {
        // Resolving against an empty path keeps the result relative, so manual/index.html is
        // looked up from the process working directory.
        return Paths.get("").resolve(manualFileRich);
    }

    public Path changeHistory() {
        Path history = batScopeUserPath.resolve("advanced").resolve(changeHistoryFile);
        // resolve never yields null here; the check that matters is isRegularFile. A missing file
        // gives null, which callers must test for. configurationManual below works the same way.
        if (history != null && Files.isRegularFile(history))
            return history;
        return null;
    }

    public Path configurationManual() {
        Path configuration = batScopeUserPath.resolve("advanced").resolve(configurationManual);
        if (configuration != null && Files.isRegularFile(configuration))
            return configuration;
        return null;
    }

    public Path userPath() { return batScopeUserPath; }

    public Path getWorkspacePath() { return workspacePath; }

    public void setWorkspacePath(Path ThePath) { workspacePath = ThePath;  }

    public Path logPath() {
        return batScopeUserPath.resolve("log");
    }

    public Path logFile() {
        return logPath().resolve(logfileName);
    }

    /**
     * Without a workspace this returns the file-system root, not null, so callers never receive
     * null from this getter.
     */
    public Path getProjectsPath() { if (workspacePath == null) { return Paths.get("/"); }; return workspacePath.resolve(projects); }

    /**
     * Unlike getProjectsPath, this returns null when no workspace is set.
     */
    public Path getPostbatPath() { if (workspacePath == null) return null; return workspacePath.resolve(postbat); }

    // eg. /Species-Set-Folder/species-sets
    public Path speciesSetsPath() {
        return customSpeciesSetsPath.resolve(speciesSets);
    }

    // eg. /Species-Set-Folder/species-sets/initial
    private Path activeSpeciesSetPath() {
        // Reads the identifier at call time. For example, with identifier initial this gives the
        // custom root plus species-sets/initial, and modelPath, pluginsPath and taxonomyPath
        // append one folder to that.
        return speciesSetsPath().resolve(speciesSetConfigManager.activeSpeciesSetIdentifierProperty().get());
    }

    // eg. /Species-Set-Folder/species-sets/initial/model
    public Path modelPath() {
        return activeSpeciesSetPath().resolve(model);
    }

    // eg. /Species-Set-Folder/species-sets/initial/plugins
    public Path pluginsPath() {
        return activeSpeciesSetPath().resolve(plugins);
    }

    // eg. /Species-Set-Folder/species-sets/initial/taxonomy
    public Path taxonomyPath() {
        return activeSpeciesSetPath().resolve(taxonomy);
    }

    public String build() {
        return speciesSetConfigManager.activeSpeciesSetBuildProperty().get();
    }

    public String name() {
        return speciesSetConfigManager.activeSpeciesSetNameProperty().get();
    }

    /**
     * Uses the identifier passed in, not the active one. For example, bats-ch gives
     * species-sets/bats-ch/taxonomy/config.xml under the custom root.
     */
    public Path taxonomyConfigPath(@Nonnull final String identifier) {
        return speciesSetsPath().resolve(identifier).resolve(taxonomy).resolve(taxonomyConfig);
    }

    // eg. /BatScope4-UserFolder/species-sets
    public Path speciesSetsConfigPath() {
        return batScopeUserPath.resolve("species-sets");
    }

    // eg. /BatScope4-UserFolder/species-sets/bats-ch
    private Path activeSpeciesSetUserPath() {
        // Same identifier as activeSpeciesSetPath, but under the user folder. For example, bats-ch
        // gives user/species-sets/bats-ch, the base for filtersPath and processesPath.
        return speciesSetsConfigPath().resolve(speciesSetConfigManager.activeSpeciesSetIdentifierProperty().get());
    }

    // eg. /BatScope4-UserFolder/species-sets/bats-ch/filters
    public Path filtersPath() {
        return activeSpeciesSetUserPath().resolve(filters);
    }

    // eg. /BatScope4-UserFolder/species-sets/bats-ch/processes
    public Path processesPath() {
        return activeSpeciesSetUserPath().resolve(processes);
    }

    /**
     * Candidate manuals in a fixed order: the three species-set manuals first, then up to two
     * advanced documents. The first three are added without checking that they exist.
     */
    public List<Path> manualsSpeciesSet() {
        List<Path> values = new ArrayList<>();
        values.add(activeSpeciesSetPath().resolve(manualFileRich));
        values.add(activeSpeciesSetPath().resolve(manualFileSimple));
        values.add(activeSpeciesSetPath().resolve(manualFileSimple2));
        // changeHistory and configurationManual go under /BatScope4-UserFolder/advanced/Species-Set-Identifier
        Path adir = batScopeUserPath.resolve("advanced/" + speciesSetConfigManager.activeSpeciesSetIdentifierProperty().get());
        // The two advanced entries are added only when the advanced/<identifier> folder exists,
        // and the files inside it are not checked. For bats-ch this adds
        // user/advanced/bats-ch/changeHistory.pdf and configuration.pdf, making five entries.
        if (adir != null && Files.isDirectory(adir)) {
            values.add(adir.resolve(changeHistoryFile));
            values.add(adir.resolve(configurationManual));
        }
        return values;
    }

    public WindowConfigManager getWindowConfigManager() {
        return windowConfigManager;
    }

    public DetailPaneConfigManager getDetailPaneConfigManager() { return detailPaneConfigManager; }

    public TableConfigsManager getTableConfigsManager() { return tableConfigsManager; }

    public UserConfigManager getUserConfigManager() { return userConfigManager; }

    public ImportConfigManager getImportConfigManager() { return importConfigManager; }

    public ExportConfigManager getExportConfigManager() { return exportConfigManager; }

    public SpeciesSetConfigManager getSpeciesSetConfigManager() {
        return speciesSetConfigManager;
    }

    public CredentialsConfigManager getCredentialsConfigManager() {
        return credentialsConfigManager;
    }

    public DividerConfigManager getDividerConfigManager() { return dividerConfigManager; }

    public WorkspacesManager getWorkspacesManager() { return workspacesManager; }

    /**
     * Shows a modal information alert and blocks until it is closed. showAndWait requires the
     * JavaFX application thread.
     */
    public static void complain(final String Title, final String Header, final String Content) {
        Alert info = new Alert(Alert.AlertType.INFORMATION);
        info.setTitle(Title);
        info.setHeaderText(Header);
        info.setContentText(Content);
        info.showAndWait();
    }

    /**
     * Two-argument form that uses the fixed title Information.
     */
    public static void complain(final String Header, final String Content) {
        complain("Information", Header, Content);
    }

    public void complainMissingManual() {
        // The active identifier appears in quotes in the alert title; the third argument becomes
        // the header, and the content text is left unset.
        complain("Species Set Manual for \"" + speciesSetConfigManager.activeSpeciesSetIdentifierProperty().get() + "\"",
                "The selected Species Set contains no specific manual");
    }
}
