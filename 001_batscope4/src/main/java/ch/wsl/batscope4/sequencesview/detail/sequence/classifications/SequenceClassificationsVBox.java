/*
 * Shows a sequence's automatic classifications in a table, keeping only rows at or above the
 * user's confidence threshold, and sorts them by absolute frequency and then by confidence, both
 * descending. The table is rebuilt whenever the sequence property or the confidence threshold
 * changes. The selected row is bound into the shared auto-classification property. Rows post
 * taxonomy and assigned-call events on the event bus. A double click, the V key, the verify button
 * or verifyNth turns the selected row into a new Verification and records a manual verification in
 * the sequence's processing history.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.table.Table;
import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.events.ShowAssignedCallsInSequenceEvent;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.events.ShowTaxonInTaxonomyViewEvent;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceClassificationsVBox extends VBox implements FxmlLoadable {
    private final SequenceProperty sequenceProperty;
    private final SequenceAutoClassificationProperty sequenceAutoClassificationProp;
    private final EventBus eventBus;
    private final TableConfigsManager tableConfigsManager;
    private final UserConfigManager userConfigManager;
    @FXML
    private TableView<SequenceAutoClassification> sequenceStatisticsTableView;
    @FXML
    private TableColumn<SequenceAutoClassification, String> foundSpeciesTableColumn;
    @FXML
    private TableColumn<SequenceAutoClassification, Integer> absoluteFrequencyTableColumn;
    @FXML
    private TableColumn<SequenceAutoClassification, Double> relFreqTcTableColumn;
    @FXML
    private TableColumn<SequenceAutoClassification, Double> confidenceTableColumn;
    @FXML
    private TableColumn<SequenceAutoClassification, Double> locationCheckTableColumn;

    /**
     * The fields are assigned before load is called because FXML loading runs initialize, which
     * reads userConfigManager, tableConfigsManager and sequenceProperty.
     */
    protected SequenceClassificationsVBox(@Nonnull final SequenceProperty sequenceProperty, @Nonnull final SequenceAutoClassificationProperty sequenceAutoClassificationProp, @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull EventBus eventBus, @Nonnull FxmlLoaderFactory fxmlLoaderFactory) {
        this.sequenceProperty = sequenceProperty;
        this.sequenceAutoClassificationProp = sequenceAutoClassificationProp;
        this.eventBus = eventBus;
        tableConfigsManager = batScopeConfigManager.getTableConfigsManager();
        userConfigManager = batScopeConfigManager.getUserConfigManager();
        load(fxmlLoaderFactory);
    }

    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        final FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getClass());
    }

    /**
     * Listeners and table setup come first, and the default sort order is set last, after manager
     * has handed the columns to the table configuration.
     */
    @FXML
    private void initialize() {
        listenForSequenceChange();
        listenForConfidenceThresholdChange();
        initAutoClassificationsTableView();
        manager(tableConfigsManager);

        absoluteFrequencyTableColumn.setSortType(TableColumn.SortType.DESCENDING);
        confidenceTableColumn.setSortType(TableColumn.SortType.DESCENDING);
        // With this order, two rows with 5 calls each and confidences 0.9 and 0.7 list the 0.9 row
        // first.
        sequenceStatisticsTableView.getSortOrder().setAll(Arrays.asList(absoluteFrequencyTableColumn, confidenceTableColumn));
    }

    private void initAutoClassificationsTableView() {
        setVerificationShortCuts();
        initAutoClassificationTableColumns();
        setRowFactory();
        bind();
    }

    private void bind() {
        // The property follows the table selection, so it holds null whenever no row is selected.
        sequenceAutoClassificationProp.bindTo(sequenceStatisticsTableView.getSelectionModel().selectedItemProperty());
    }

    private void setRowFactory() {
        // Every row created by the factory gets its own context menu and click handler. The
        // handlers check row.isEmpty and read row.getItem when the event fires, because the table
        // reuses row objects for different items.
        sequenceStatisticsTableView.setRowFactory(tableView -> {
            final TableRow<SequenceAutoClassification> row = new TableRow<>();
            setContextMenu(row);
            setOnDoubleClickVerifyRow(row);
            return row;
        });
    }

    private void setOnDoubleClickVerifyRow(@Nonnull final TableRow<SequenceAutoClassification> row) {
        row.setOnMouseClicked(event -> {
            // Only double clicks on rows that hold an item trigger verification. The verification
            // acts on the selection model rather than on row.getItem.
            if (event.getClickCount() == 2 && (!row.isEmpty())) {
                verifySelectedRow();
            }
        });
    }

    private void setContextMenu(@Nonnull final TableRow<SequenceAutoClassification> row) {
        final ContextMenu contextMenu = new ContextMenu();
        final MenuItem showInTaxonomyItem = new MenuItem("Show in Taxonomy");
        final MenuItem viewCallsAssigned = new MenuItem("Show assigned Calls");

        showInTaxonomyItem.setOnAction(event -> {
            if (!row.isEmpty()) {
                postShowTaxonInTaxonomyViewEvent(row);
            }
        });
        viewCallsAssigned.setOnAction(event -> {
            if (!row.isEmpty()) {
                postShowAssignedCallsEvent(row);
            }
        });

        contextMenu.getItems().add(showInTaxonomyItem);
        contextMenu.getItems().add(viewCallsAssigned);
        row.setContextMenu(contextMenu);
    }

    private void postShowTaxonInTaxonomyViewEvent(@Nonnull final TableRow<SequenceAutoClassification> row) {
        eventBus.post(new ShowTaxonInTaxonomyViewEvent(row.getItem().getTaxon()));
    }

    private void postShowAssignedCallsEvent(@Nonnull final TableRow<SequenceAutoClassification> row) {
        // The event carries the clicked row's taxon together with whatever sequence the property
        // holds when the menu item fires.
        eventBus.post(new ShowAssignedCallsInSequenceEvent(row.getItem().getTaxon(), sequenceProperty.value()));
    }

    /**
     * Each factory wraps a getter result in a new property, so a cell shows the value read when it
     * was last updated and does not observe later changes to the item.
     */
    private void initAutoClassificationTableColumns() {
        foundSpeciesTableColumn.setCellValueFactory(
                cellData -> new SimpleStringProperty(cellData.getValue().getTaxon().getClassifierName()));

        absoluteFrequencyTableColumn
                .setCellValueFactory(cellData -> new SimpleObjectProperty<Integer>(cellData.getValue().getAbsoluteFrequency()));

        relFreqTcTableColumn.setCellValueFactory(
                cellData -> new SimpleObjectProperty<Double>(cellData.getValue().getRelativeFrequencyTotalCalls()));

        confidenceTableColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<Double>(cellData.getValue().getConfidence()));

        locationCheckTableColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<Double>(cellData.getValue().getPolyDistance()));
    }

    private void setVerificationShortCuts() {
        sequenceStatisticsTableView.setOnKeyPressed(event -> {
            // V verifies only while a row is selected, and other keys are ignored.
            if (!sequenceStatisticsTableView.getSelectionModel().isEmpty() && (event.getCode() == KeyCode.V))
                verifySelectedRow();
        });
    }

    private void listenForConfidenceThresholdChange() {
        userConfigManager.confidenceThresholdProperty().addListener((observable, oldValue, newValue) -> {
            // Re-filtering requires a current sequence, so a threshold change with no sequence
            // loaded leaves the table as it is.
            if (sequenceProperty.isNotNull())
                updateAutoClassifications(sequenceProperty.value());
        });
    }

    private void updateAutoClassifications(@Nonnull final Sequence sequence) {
        setAutoClassificationTableViewItems(sequence);
    }

    private void listenForSequenceChange() {
        sequenceProperty.addChangeListener((observable, oldValue, newValue) -> {
            // A change to null skips the update, so the table keeps showing the previous
            // sequence's rows.
            if (newValue != null) {
                updateAutoClassifications(newValue);
            }
        });
    }

    private void setAutoClassificationTableViewItems(@Nonnull final Sequence sequence) {
        final List<SequenceAutoClassification> tmp = sequence.autoClassifications();
        final double confidenceThreshold = userConfigManager.confidenceThresholdProperty().get();
        // The comparison is inclusive: with a threshold of 0.5, a row with confidence 0.5 stays
        // and a row with 0.49 is dropped.
        final List<SequenceAutoClassification> filtered = tmp.stream().filter(a -> a.getConfidence() >= confidenceThreshold)
                .collect(Collectors.toList());
        // keep the current sort order when the items are replaced
        final List<TableColumn<SequenceAutoClassification, ?>> sortOrder = new ArrayList<>(sequenceStatisticsTableView.getSortOrder());
        sequenceStatisticsTableView.setItems(FXCollections.observableArrayList(filtered));
        // Restoring the saved columns sorts the new items by the same columns as before.
        sequenceStatisticsTableView.getSortOrder().setAll(sortOrder);
    }

    private void manager(@Nonnull final TableConfigsManager manager) {
        // The table's FXML id is the key under which its column configuration is looked up.
        final String tableName = sequenceStatisticsTableView.getId();
        final TableConfigManager tableConfigManager = manager.getTableConfigManager(tableName);
        tableConfigManager.manage(new SequenceStatisticsTable());
    }

    @FXML
    private void onVerifyButtonAction() {
        verifySelectedRow();
    }

    /**
     * If there is no selection or no sequence, nothing happens. If the processing history refuses
     * verification, or the verifier name is empty, an error dialog is shown. Each dialog blocks
     * until it is closed, and nothing is added.
     */
    private void verifySelectedRow() {
        final SequenceAutoClassification selectedAutoClass = sequenceStatisticsTableView.getSelectionModel().getSelectedItem();
        if (selectedAutoClass != null && sequenceProperty.value() != null) {
            final Sequence sequence = sequenceProperty.value();
            if (sequence.processingHistory().canVerify()) {
                if (userConfigManager.verifierNameProperty().get().isEmpty()) {
                    final Alert error = new Alert(Alert.AlertType.ERROR, "Please set a Verifier name in the preferences before verifying sequences.");
                    error.setHeaderText("Verifier not set");
                    // The alert is owned by the table's window so that it stays in front of it.
                    error.initOwner(sequenceStatisticsTableView.getScene().getWindow());
                    error.showAndWait();
                } else {
                    addVerification(selectedAutoClass, sequence, sequence.verifications());
                    // The verification is added before the processing history records the manual
                    // verification step.
                    sequence.processingHistory().performVerificationManual();
                }
            } else {
                final Alert error = new Alert(Alert.AlertType.ERROR, "Processing history does not allow verification.");
                error.initOwner(sequenceStatisticsTableView.getScene().getWindow());
                error.showAndWait();
            }
        }
    }

    private void addVerification(@Nonnull final SequenceAutoClassification selectedAutoClass, @Nonnull final Sequence sequence, @Nonnull final Collection<Verification> verifications) {
        // The new rank is one above the highest existing rank: ranks 1 and 3 give 4, and an empty
        // collection gives 1. The caller passes sequence.verifications(), so the ranks are read
        // from the same collection the new entry is added to.
        final int maxRank = verifications.stream().mapToInt(Verification::getRank).max().orElse(0);
        final int rank = maxRank + 1;
        final Taxon taxon = selectedAutoClass.getTaxon();
        final String verifier = userConfigManager.verifierNameProperty().get();
        sequence.verifications().add(new Verification(taxon, rank, verifier));
    }

    /**
     * n is a zero-based index into the rows as displayed, that is, after filtering and sorting. It
     * is not an index into the sequence's full classification list.
     */
    public void verifyNth(int n) {
        sequenceStatisticsTableView.getSelectionModel().select(n);
        verifySelectedRow();
    }

    /**
     * Gives the table configuration manager access to the table's live column list.
     */
    private final class SequenceStatisticsTable implements Table {
        @Override
        public ObservableList<? extends TableColumnBase<?, ?>> getColumns() {
            return sequenceStatisticsTableView.getColumns();
        }
    }
}
