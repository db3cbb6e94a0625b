/*
 * A JavaFX controller for a table whose rows are sequence ids (Long); each cell gets its data by
 * looking up the id in SequenceDao. Sorting is not done by the TableView: the sort order becomes a
 * list of FilterOrder that SequencesViewController applies by filtering again. The FXML columns
 * are recorded once in a map, and each refreshView asks the table config manager which columns are
 * enabled, removing the others and adding back any that are missing. A double click on a row posts
 * ShowHideDetailsViewEvent. A double click on a spectrogram posts ShowCallsInSequenceEvent, or
 * shows an error if the sequence has no calls.
 */
package ch.wsl.batscope4.sequencesview.master.table;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.filesystem.HexBinConverter;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.table.Table;
import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.eventbus.events.detail.ShowHideDetailsViewEvent;
import ch.wsl.batscope4.lib.filter.model.FilterOrder;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.detail.details.SequenceCallData;
import ch.wsl.batscope4.sequencesview.detail.map.community.GpsData;
import ch.wsl.batscope4.sequencesview.eventbus.events.callsview.ShowCallsInSequenceEvent;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.sequencesview.util.SpectrogramNotFoundPlaceholder;

import com.google.common.eventbus.EventBus;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SequencesTableViewController {

    private static final Logger logger = LoggerFactory.getLogger(SequencesTableViewController.class);

    private final SequenceDao sequenceDao;

    private final Table sequencesTable;

    private final SequencesViewController sequencesViewController;

    /**
     * Every column declared in FXML, keyed by column id and filled once by storeTableColumns;
     * columns taken out of the view are re-added from here when they are enabled again.
     */
    private final Map<String, TableColumn<Long, ?>> completeTableColumnMapping;
    private final EventBus eventBus;
    private final ProjectHashDirectory projectHashDirectory;
    private final CallDao callDao;
    private final TableConfigsManager tableConfigsManager;
    /**
     * Columns injected from FXML by fx:id; initColumns gives each of them its cell value factory.
     */
    @FXML
    private TableColumn<Long, Integer> absoluteFrequencyMfsTableColumn;
    @FXML
    private TableColumn<Long, Double> altitudeTableColumn;
    @FXML
    private TableColumn<Long, Double> ch1903xTableColumn;
    @FXML
    private TableColumn<Long, Double> ch1903yTableColumn;
    @FXML
    private TableColumn<Long, Set<ClassifierSystem>> classifiersTableColumn;
    @FXML
    private TableColumn<Long, String> collectionNameTableColumn;
    @FXML
    private TableColumn<Long, String> communityTableColumn;
    @FXML
    private TableColumn<Long, Double> confidenceMfsTableColumn;
    @FXML
    private TableColumn<Long, Double> durationTableColumn;
    @FXML
    private TableColumn<Long, Double> hdopTableColumn;
    @FXML
    private TableColumn<Long, Long> idTableColumn;
    @FXML
    private TableColumn<Long, LocalDateTime> importTimestampTableColumn;
    @FXML
    private TableColumn<Long, Double> latitudeTableColumn;
    @FXML
    private TableColumn<Long, Double> longitudeTableColumn;
    @FXML
    private TableColumn<Long, String> mostFreqSpeciesTableColumn;
    @FXML
    private TableColumn<Long, String> notesTableColumn;
    @FXML
    private TableColumn<Long, Number> processingHistoryTableColumn;
    @FXML
    private TableColumn<Long, String> projectNameTableColumn;
    @FXML
    private TableColumn<Long, String> provinceTableColumn;
    @FXML
    private TableColumn<Long, LocalDate> recordDateTableColumn;
    @FXML
    private TableColumn<Long, LocalTime> recordTimeTableColumn;
    @FXML
    private TableColumn<Long, Double> relFreqTCallsMfsTableColumn;
    @FXML
    private TableColumn<Long, Double> relFreqUCallsMfsTableColumn;
    @FXML
    private TableColumn<Long, Integer> samplesTableColumn;
    @FXML
    private TableColumn<Long, Integer> satellitesTableColumn;
    @FXML
    private TableColumn<Long, Boolean> selectedTableColumn;
    @FXML
    private TableColumn<Long, String> sequenceHashTableColumn;
    @FXML
    private TableColumn<Long, String> sequenceNameTableColumn;
    /**
     * The table's items are sequence ids, and its id is the key used to get its
     * TableConfigManager.
     */
    @FXML
    private TableView<Long> sequencesTableView;
    @FXML
    private TableColumn<Long, Integer> speciesFoundTableColumn;
    @FXML
    private TableColumn<Long, Node> spectrogramTableColumn;
    @FXML
    private TableColumn<Long, Boolean> statusTableColumn;
    @FXML
    private TableColumn<Long, LocalDate> surveyDateTableColumn;
    @FXML
    private TableColumn<Long, Double> temperatureTableColumn;
    @FXML
    private TableColumn<Long, Integer> totalCallsTableColumn;
    @FXML
    private TableColumn<Long, Integer> usedCallsTableColumn;

    public SequencesTableViewController(
            @Nonnull final TableConfigsManager tableConfigsManager,
            @Nonnull final ProjectHashDirectory projectHashDirectory,
            @Nonnull final SequencesViewController sequencesViewController,
            @Nonnull final EventBus eventBus,
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final CallDao callDao) {

        // Can be built before sequencesTableView is injected because SequencesTable reads the
        // view's columns only when getColumns is called.
        sequencesTable = new SequencesTable();
        completeTableColumnMapping = new HashMap<>(40);

        this.sequencesViewController = sequencesViewController;
        this.sequenceDao = sequenceDao;
        this.eventBus = eventBus;
        this.tableConfigsManager = tableConfigsManager;
        this.projectHashDirectory = projectHashDirectory;
        this.callDao = callDao;
    }

    /**
     * Removes from columns every column whose id is not enabled, and removes each visited id from
     * enabledColumnIds, so afterwards the set holds only ids that are enabled but not yet shown.
     * Example: enabled {a, c, d} with columns [a, b, c] leaves columns [a, c] and the set {d}.
     * Because the set is changed, callers pass a copy.
     */
    private static void removeDisabledTableColumns(@Nonnull final Collection<String> enabledColumnIds, @Nonnull final Iterable<TableColumn<Long, ?>> columns) {
        final Iterator<TableColumn<Long, ?>> iterator = columns.iterator();
        while (iterator.hasNext()) {
            final TableColumn<Long, ?> tableColumn = iterator.next();
            final String id = tableColumn.getId();
            if (!enabledColumnIds.contains(id)) {
                iterator.remove();
            }
            // Also runs for columns that were just removed; their ids were not in the set, so
            // nothing changes.
            enabledColumnIds.remove(id);
        }
    }

    @FXML
    private void initialize() {
        // Replaces in-memory sorting. Each column in the sort order maps to a FilterOrder named by
        // the string form of its userData (so sortable columns need userData set), ascending when
        // its sort type is ASCENDING. applyFilter then reloads the rows in that order, and
        // returning true tells the view that the sort succeeded.
        sequencesTableView.sortPolicyProperty().set(sortedTable -> {
            TableView table = (TableView) sortedTable;
            sequencesViewController.setFilterOrder(
                    (List<FilterOrder>) table.getSortOrder()
                            .stream()
                            .map(tc -> new FilterOrder(((TableColumn) tc).getUserData().toString(), ((TableColumn) tc).getSortType() == TableColumn.SortType.ASCENDING))
                            .collect(Collectors.toList())
            );
            sequencesViewController.applyFilter();
            return true;
        });
        // Order matters: storeTableColumns must run before refreshView, because manageColumns can
        // remove columns from the view, and any column removed first would never enter the map.
        initRowFactory();
        storeTableColumns();
        initColumns();
        refreshView();
    }

    /**
     * Every row the view creates gets the double-click listener.
     */
    private void initRowFactory() {
        sequencesTableView.setRowFactory(view -> {
            final TableRow<Long> row = new TableRow<>();
            listenForMouseDoubleClick(row);
            return row;
        });
    }

    private void listenForMouseDoubleClick(@Nonnull final TableRow<Long> row) {
        row.setOnMouseClicked(event -> {
            // Only exactly two clicks count, and empty filler rows below the data are ignored.
            if (event.getClickCount() == 2 && !row.isEmpty()) {
                final ShowHideDetailsViewEvent showHideDetailsViewEvent = new ShowHideDetailsViewEvent();
                eventBus.post(showHideDetailsViewEvent);
            }
        });
    }

    /**
     * Applies the column configuration, then redraws all cells so they show current sequence data.
     * Clearing and re-selecting the same index makes selection listeners see a change even though
     * the selected row stays the same.
     */
    public void refreshView() {
        manage();
        sequencesTableView.refresh();
        int i = sequencesTableView.getSelectionModel().getSelectedIndex();
        sequencesTableView.getSelectionModel().clearSelection();
        sequencesTableView.getSelectionModel().select(i);
    }

    private void manage() {
        final String tableId = sequencesTableView.getId();
        // The config manager is looked up by the table view's id; manage gets the SequencesTable
        // wrapper so it can act on the live column list.
        final TableConfigManager tableConfigManager = tableConfigsManager.getTableConfigManager(tableId);
        tableConfigManager.manage(sequencesTable);
        manageColumns(tableConfigManager);
    }

    private void manageColumns(@Nonnull final TableConfigManager tableConfigManager) {
        // A copy, because removeDisabledTableColumns removes ids from the collection it is given.
        final Collection<String> enabledColumnIds = new HashSet<>(tableConfigManager.getEnabledColumnIds());
        final ObservableList<TableColumn<Long, ?>> columns = sequencesTableView.getColumns();
        removeDisabledTableColumns(enabledColumnIds, columns);
        addMissingTableColumns(enabledColumnIds, columns);
    }

    /**
     * Called with the ids left over by removeDisabledTableColumns; each one is appended at the end
     * of the view's columns, in the iteration order of that set.
     */
    private void addMissingTableColumns(final Iterable<String> enabledColumnIds, final Collection<TableColumn<Long, ?>> columns) {
        for (final String enabledColumnId : enabledColumnIds) {
            columns.add(completeTableColumnMapping.get(enabledColumnId));
        }
    }

    /**
     * Reads the columns as loaded from FXML, keyed by the id each one has there.
     */
    private void storeTableColumns() {
        final ObservableList<TableColumn<Long, ?>> columns = sequencesTableView.getColumns();
        columns.forEach(t -> completeTableColumnMapping.put(t.getId(), t));
    }

    /**
     * Each factory resolves the row's id through sequenceDao whenever a cell asks for its value.
     * Status, selected, processing history and notes return the sequence's own properties, so
     * changes show up at once. The others wrap the current value in a new property. Optional
     * chains give an empty cell when call data, GPS data or the recording timestamp is null.
     */
    private void initColumns() {
        statusTableColumn.setCellValueFactory(param -> sequenceDao.getSequence(param.getValue()).status());
        selectedTableColumn.setCellValueFactory(param -> sequenceDao.getSequence(param.getValue()).selected());
        idTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getId()));
        sequenceNameTableColumn.setCellValueFactory(param -> new SimpleStringProperty(sequenceDao.getSequence(param.getValue()).getName()));
        projectNameTableColumn.setCellValueFactory(param -> new SimpleStringProperty(sequenceDao.getSequence(param.getValue()).getSequenceParentData().getProjectName()));
        collectionNameTableColumn.setCellValueFactory(param -> new SimpleStringProperty(sequenceDao.getSequence(param.getValue()).getSequenceParentData().getCollectionName()));
        processingHistoryTableColumn.setCellValueFactory(param -> sequenceDao.getSequence(param.getValue()).processingHistory().getBitBinding());
        // Builds a new StackPane for each request: a spectrogram image fitted to the column width
        // and 75 pixels high, with the sequence's verifications text drawn over its top-left
        // corner.
        spectrogramTableColumn.setCellValueFactory(param -> {
            final Sequence sequence = sequenceDao.getSequence(param.getValue());

            final StackPane stackPane = new StackPane();
            // a double click on the spectrogram opens the calls of the sequence
            stackPane.addEventFilter(MouseEvent.MOUSE_CLICKED, event -> {
                // This is an event filter, and it consumes the event, so a multi-click here does
                // not reach the row's click handler and does not also toggle the details view.
                if(event.getClickCount() > 1) {
                    event.consume();
                    // Checks the call ids for this sequence id first, so the calls view is opened
                    // only when there is something to show.
                    if (callDao.getCallIdsForSequence(param.getValue()).isEmpty()) {
                        Alert error = new Alert(Alert.AlertType.ERROR, "This sequence has no calls.");
                        // Giving the alert the table's window as owner keeps the alert over that
                        // window.
                        error.initOwner(stackPane.getScene().getWindow());
                        error.showAndWait();
                    } else {
                        final ShowCallsInSequenceEvent showCallsInSequenceEvent = new ShowCallsInSequenceEvent(sequence);
                        eventBus.post(showCallsInSequenceEvent);
                    }
                }
            });

            final ImageView imageView = new ImageView();
            imageView.fitWidthProperty().bind(spectrogramTableColumn.widthProperty());
            imageView.setFitHeight(75);
            // At first the image view is the only child; the label is added further down.
            stackPane.getChildren().setAll(imageView);
            // The image loads in the background. A null result means no spectrogram was found, and
            // the children are replaced by the placeholder.
            projectHashDirectory.getSequenceSpectrogramImageASync(sequence, spectrogram -> {
                if (spectrogram != null) {
                    imageView.setImage(spectrogram);
                }
                else {
                    stackPane.getChildren().setAll(new SpectrogramNotFoundPlaceholder().getVBox());
                }
            });


            final Label verificationsLabel = new Label();
            verificationsLabel.getStyleClass().add("species-label");
            // The label text follows the sequence's verifications binding through
            // PlatformUtils.uiBind, so it changes when the verifications change.
            PlatformUtils.uiBind(sequence.getVerificationsStringBinding(), verificationsLabel::setText);
            // Sets a 5-pixel gap from the top and left edges, and TOP_LEFT alignment below places
            // the label in that corner.
            StackPane.setMargin(verificationsLabel, new Insets(5,0,0,5));
            stackPane.getChildren().add(verificationsLabel);

            stackPane.setAlignment(Pos.TOP_LEFT);

            // The node is the cell value itself; the column's type parameter is Node.
            return new SimpleObjectProperty<Node>(stackPane);
        });
        classifiersTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).classifierSystems()));
        // The three call-count columns show nothing when the sequence has no SequenceCallData.
        speciesFoundTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getSequenceCallData()).map(SequenceCallData::getSpeciesFoundCount).orElse(null)
                ));
        usedCallsTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getSequenceCallData()).map(SequenceCallData::getUsedCallsCount).orElse(null)
                ));
        totalCallsTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getSequenceCallData()).map(SequenceCallData::getTotalCallsCount).orElse(null)
                ));
        // Samples and duration read getAudioData() without a null check, unlike the call-data and
        // GPS columns.
        samplesTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getAudioData().getSamplesCount()));
        durationTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getAudioData().getDurationInSeconds()));
        // Record date and record time are two parts of one recording timestamp; both cells are
        // empty when the timestamp is null.
        recordDateTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getRecordingTimestamp()).map(LocalDateTime::toLocalDate).orElse(null)
                ));
        recordTimeTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getRecordingTimestamp()).map(LocalDateTime::toLocalTime).orElse(null)
                ));
        surveyDateTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getNightDate()));
        importTimestampTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getImportDateTime()));
        mostFreqSpeciesTableColumn.setCellValueFactory(param -> new SimpleStringProperty(sequenceDao.getSequence(param.getValue()).getTaxonDisplayNameOfBestAutoClassification()));
        absoluteFrequencyMfsTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getAbsoluteFrequencyOfBestAutoClassification()));
        relFreqUCallsMfsTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getRelativeFrequencyUsedCallsOfBestAutoClassification()));
        relFreqTCallsMfsTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getRelativeFrequencyTotalCallsOfBestAutoClassification()));
        confidenceMfsTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getConfidenceOfBestAutoClassification()));
        // The hash is stored as bytes and shown as a hex string made by HexBinConverter.
        sequenceHashTableColumn.setCellValueFactory(param -> new SimpleStringProperty(HexBinConverter.bytesToHex(sequenceDao.getSequence(param.getValue()).getSequenceHash())));
        temperatureTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(sequenceDao.getSequence(param.getValue()).getTemperature()));
        notesTableColumn.setCellValueFactory(param -> sequenceDao.getSequence(param.getValue()).notes());
        communityTableColumn.setCellValueFactory(param -> new SimpleStringProperty(sequenceDao.getSequence(param.getValue()).getCommunityName()));
        provinceTableColumn.setCellValueFactory(param -> new SimpleStringProperty(sequenceDao.getSequence(param.getValue()).getProvinceName()));
        // Every GPS column uses the same pattern: an empty cell when the sequence has no GpsData.
        satellitesTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getGpsData()).map(GpsData::getSatellitesCount).orElse(null)
                ));
        hdopTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getGpsData()).map(GpsData::getGpsHdop).orElse(null)
                ));
        latitudeTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getGpsData()).map(GpsData::getGpsLatitude).orElse(null)
                ));
        longitudeTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getGpsData()).map(GpsData::getGpsLongitude).orElse(null)
                ));
        altitudeTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getGpsData()).map(GpsData::getGpsAltitude).orElse(null)
                ));
        // The CH1903 columns read the y and x values that GpsData provides.
        ch1903yTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getGpsData()).map(GpsData::getCh1903y).orElse(null)
                ));
        ch1903xTableColumn.setCellValueFactory(param ->
                new SimpleObjectProperty<>(
                        Optional.ofNullable(sequenceDao.getSequence(param.getValue()).getGpsData()).map(GpsData::getCh1903x).orElse(null)
                ));
    }

    /**
     * Sets the given sequence items (ids) to the table.
     *
     * @param sequenceIds The given sequence items (ids) to set.
     */
    public void setItems(@Nonnull final ObservableList<Long> sequenceIds) {
        // Each cell turns these ids into its content through the factories set in initColumns.
        sequencesTableView.setItems(sequenceIds);
    }

    /**
     * Obtains the table view.
     *
     * @return The table view.
     */
    public TableView<Long> getRoot() {
        return sequencesTableView;
    }

    public void focusTableView() {
        // Lets other views return keyboard focus to the table.
        sequencesTableView.requestFocus();
    }

    /**
     * Adapter that gives TableConfigManager the view's live column list, read each time getColumns
     * is called.
     */
    private final class SequencesTable implements Table {

        @Override
        public ObservableList<? extends TableColumnBase<?, ?>> getColumns() {
            return sequencesTableView.getColumns();
        }
    }
}
