/*
 * Lists the view model's import collections in a table with a checkbox per row, plus buttons to
 * select all or none, refresh the list, and create or reveal a metadata.csv file in the import
 * path. Double-clicking a row asks the view model to show that collection's directory. The
 * metadata controls appear only when the selected importer can generate metadata, and their
 * tooltips and enabled state follow whether the file exists. A warning label shows the
 * frequency-range message whenever it is not blank.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page3;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.SelectableImportCollection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.drombler.commons.fx.fxml.FXMLLoaders;

final class ImportWizardPage3View extends VBox {

    private final ImportWizardViewModel viewModel;
    @FXML
    private Button createMetaDataButton;
    @FXML
    private Button showMetaDataFile;
    @FXML
    private Label frequencyWarningLabel;
    @FXML
    private TableView<SelectableImportCollection> importDataTableView;
    @FXML
    private TableColumn<SelectableImportCollection, String> metaDataStatusTableColumn;
    @FXML
    private TableColumn<SelectableImportCollection, String> nameTableColumn;
    @FXML
    private Button refreshButton;
    @FXML
    private TableColumn<SelectableImportCollection, Boolean> selectedTableColumn;
    @FXML
    private TableColumn<SelectableImportCollection, Integer> sequenceCountTableColumn;

    ImportWizardPage3View(@Nonnull final ImportWizardViewModel model) {
        viewModel = model;
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        // double click on a table row shows the directory of the import collection
        importDataTableView.setRowFactory(tv -> {
            TableRow<SelectableImportCollection> row = new TableRow<>();
            row.setOnMouseClicked(e -> {
                // Two or more clicks count as a double click; empty filler rows carry no item and
                // are skipped.
                if (e.getClickCount() >= 2 && !row.isEmpty()) {
                    viewModel.showImportCollectionDirectory(row.getItem().getImportCollection());
                }
            });
            return row;
        });
        // The table shows the view model's observable list itself, so changes to that list appear
        // here.
        importDataTableView.setItems(viewModel.getSelectableImportCollections());
        // PropertyValueFactory finds getName, getSequenceCount and getMetaDataStatus by
        // reflection; renaming those getters leaves the columns empty.
        nameTableColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
        sequenceCountTableColumn.setCellValueFactory(new PropertyValueFactory<>("sequenceCount"));
        // The checkbox cell binds to the row's own selected property, so ticking a box changes the
        // same flag that select all and select none set.
        selectedTableColumn.setCellValueFactory(cell -> cell.getValue().selectedProperty());
        selectedTableColumn.setCellFactory(CheckBoxTableCell.forTableColumn(selectedTableColumn));
        metaDataStatusTableColumn.setCellValueFactory(new PropertyValueFactory<>("metaDataStatus"));
        // The label is managed, and so given space, only when the message is not blank; the
        // binding recomputes whenever the message changes.
        frequencyWarningLabel.managedProperty()
                             .bind(Bindings.createBooleanBinding(() -> StringUtils.isNotBlank(viewModel.outOfRecommendedFrequencyRangeWarningMessageProperty()
                                                                                                       .get()),
                                                                 viewModel.outOfRecommendedFrequencyRangeWarningMessageProperty()));
        frequencyWarningLabel.textProperty().bind(viewModel.outOfRecommendedFrequencyRangeWarningMessageProperty());
        // Runs at load, again on entering the page, and after metadata has been created.
        validateMetaDataFile();
    }

    void metaGeneratorPluginCheck() {
        validateMetaDataFile();
        
        // Visibility follows the importer chosen on page one, which can differ each time the page
        // is entered.
        boolean showMetaDataControls = viewModel.getSelectedImporter().canGenerateMetaData();
        metaDataStatusTableColumn.visibleProperty().set(showMetaDataControls);
        refreshButton.visibleProperty().set(showMetaDataControls);
        createMetaDataButton.visibleProperty().set(showMetaDataControls);        
    }

    private Path getMetaDataFile() {
        // With no import path there is no metadata file; otherwise the file is metadata.csv in
        // that path, e.g. /data/run1 gives /data/run1/metadata.csv.
        Path importPath = viewModel.getBatScope4ImportPath();
        if (importPath == null) return null;
        return importPath.resolve("metadata.csv");

    }

    private void validateMetaDataFile() {
        // Stays false when no import path is set, which leaves the show button disabled.
        boolean fileExists = false;
        Path metadata = getMetaDataFile();
        if (metadata != null) {
            fileExists = Files.exists(metadata);
            createMetaDataButton.setText("Overwrite Meta Data");
        }
        Font ttFont = new Font("Arial", 12);
        Tooltip ovtt;
        // When the file exists both buttons get a tooltip naming it; otherwise only the create
        // button does, and the show button keeps its previous tooltip.
        if (fileExists) {
            ovtt = new Tooltip("Overwrite existing file " + metadata.toString());
            Tooltip sftt = new Tooltip("Show folder of " + metadata.toString());
            sftt.setFont(ttFont);
            showMetaDataFile.setTooltip(sftt);
        } else {
            ovtt = new Tooltip("Create an empty file " + metadata);
        }
        ovtt.setFont(ttFont);
        createMetaDataButton.setTooltip(ovtt);
        // Revealing is possible only while the file is on disk.
        showMetaDataFile.setDisable(!fileExists);
    }

    @FXML
    private void onSelectAllAction() {
        List<SelectableImportCollection> tmp = viewModel.getSelectableImportCollections();
        // Each row's flag is set directly, and the bound checkboxes follow it.
        tmp.forEach(s -> s.setIsSelectedForImport(true));
    }

    @FXML
    private void onSelectNoneAction() {
        List<SelectableImportCollection> tmp = viewModel.getSelectableImportCollections();
        tmp.forEach(s -> s.setIsSelectedForImport(false));
    }

    @FXML
    private void onRefreshAction() {
        viewModel.refreshCollections();
    }

    @FXML
    private void onCreateMetaDataAction() {
        // Collections are refreshed after generating so the status column reflects the new file;
        // then the buttons are updated for it.
        viewModel.generateMetaData();
        viewModel.refreshCollections();
        validateMetaDataFile();
    }

    @FXML
    private void onShowMetaDataFile() {
        Path metadata = getMetaDataFile();
        // Needs an import path; whether the file exists is not checked here.
        if (metadata == null) return;
        PlatformUtils.revealFile(metadata.toFile(), null);
    }

}
