/*
 * Builds the about panel's contents. The constructor loads the FXML layout with this VBox as its
 * root, and the initialize step reached during loading fills the plugin table, the disclaimer
 * text, the version labels and the species-set caption from the view model. Button handlers wired
 * in the FXML pass locations to HostServices.showDocument: the website, the log folder, the
 * species-set files folder and the species-set config folder.
 */
package ch.wsl.batscope4.menu.shared.menuitems.about;

import ch.wsl.batscope4.api.Versionable;
import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

import javafx.application.HostServices;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class AboutDialogView extends VBox {

    private final HostServices hostServices;
    private final AboutDialogViewModel viewModel;

    @FXML
    private Label buildLabel;
    @FXML
    private TextArea disclaimerTextArea;
    @FXML
    private TableColumn<PluginInfo, String> idTableColumn;
    @FXML
    private TableView<PluginInfo> pluginTableView;
    @FXML
    private TableColumn<PluginInfo, String> providerTableColumn;
    @FXML
    private Label versionLabel;
    @FXML
    private Label speciesSetName;
    @FXML
    private TableColumn<PluginInfo, String> versionTableColumn;
    @FXML
    private TableColumn<PluginInfo, String> detailsTableColumn;

    AboutDialogView(@Nonnull final AboutDialogViewModel viewModel, @Nonnull final HostServices hostServices, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.viewModel = viewModel;
        this.hostServices = hostServices;
        FXMLLoader fxmlLoader = fxmlLoaderFactory.newFxmlLoader();
        // viewModel and hostServices are assigned before loading because initialize, which runs as
        // part of loading, already reads viewModel.
        FXMLLoaders.loadRoot(fxmlLoader, this);
    }

    @FXML
    private void initialize() {
        initPluginsTableView();
        initDisclaimerTextArea();
        initApplicationVersion();
    }

    private void initDisclaimerTextArea() {
        disclaimerTextArea.setText(viewModel.getDisclaimer());
    }

    private void initPluginsTableView() {
        // The table gets its own observable copy of the plugin list, so sorting it below leaves
        // the view model's list untouched.
        pluginTableView.setItems(FXCollections.observableArrayList(viewModel.getPluginInfos()));
        // Each PropertyValueFactory finds a getter by name on PluginInfo, so "id" reads getId and
        // "description" reads getDescription; renaming those getters empties the matching column
        // without any compile error.
        idTableColumn.setCellValueFactory(new PropertyValueFactory<>("id"));
        providerTableColumn.setCellValueFactory(new PropertyValueFactory<>("provider"));
        versionTableColumn.setCellValueFactory(new PropertyValueFactory<>("version"));
        detailsTableColumn.setCellValueFactory(new PropertyValueFactory<>("description"));
        // Adding the id column to the sort order and sorting once shows plugins in ascending id
        // order when the dialog first appears.
        idTableColumn.setSortType(TableColumn.SortType.ASCENDING);
        pluginTableView.getSortOrder().add(idTableColumn);
        pluginTableView.sort();
    }

    private void initApplicationVersion() {
        Path taxa = viewModel.getSpeciesSetsTaxonomy();
        String build = viewModel.getSpeciesSetsBuild();
        String name = viewModel.getSpeciesSetsName();
        
        Versionable version = viewModel.getVersion();
        versionLabel.setText(version.fullWithoutTimestampFormatted());
        buildLabel.setText(version.buildTimestampFormatted());

        
        // mangle together what we got in the workflow
        String identifier = taxa.getParent().getFileName().toString();
        // The caption starts from the name of the directory that holds the taxonomy file, is
        // prefixed by the species-set name when there is one, and gets the build appended when
        // that is non-empty. For example, .../sets/europe/taxonomy.csv with name "Europe" and
        // build "7" gives Europe (europe) (7); with both null it is just europe.
        String context = identifier;  // default to directory name
        if (name != null) {
            context = name + " (" + identifier + ")";
        }
        if (build != null && !build.isEmpty()) {
            context += " (" + build + ")";
        }
        
        speciesSetName.setText("Loaded plugins for \"" + context + "\"");

    }
    
    @FXML
    private void visitOnlineButtonAction() {
        // The built-in address is used unless the platform reports a website property, in which
        // case that value replaces it.
        URI website = URI.create("https://www.software-vendor.example");
        String betterWebsite = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.Website);
        if (betterWebsite != null) {
            website = URI.create(betterWebsite);
        }
        hostServices.showDocument(website.toString());
    }

    @FXML
    private void showLogDirectoryAction() {
        Path directory = viewModel.getLoggingDirectory();
        hostServices.showDocument(directory.toUri().toString());
    }

    
    @FXML
    private void showSpeciesSetsFilesAction() {
        Path directory = viewModel.getSpeciesSetsFilesDir();
        // special case for default: we want the shared dir / species-sets
        String specialEnding = "shared" + File.separator + "species-sets";
        // Path.endsWith compares whole name elements, so only a directory whose last two elements
        // are shared and species-sets is opened; any other location only produces the complaint
        // message.
        if (directory.endsWith(specialEnding)) {
            hostServices.showDocument(directory.toUri().toString());
        } else {
            BatScopeConfigManager.complain( "Species Sets Location",
            "Only the builtin Species Sets are available. To change the Species Sets directory, see in the manual-appendix");
        }
    }

    @FXML
    private void showSpeciesSetsConfigAction() {
        Path directory = viewModel.getSpeciesSetsConfigDir();
        hostServices.showDocument(directory.toUri().toString());
    }

}
