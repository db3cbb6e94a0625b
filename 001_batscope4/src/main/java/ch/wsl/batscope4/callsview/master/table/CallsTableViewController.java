/*
 * Shows calls in a JavaFX table whose rows are call ids, and each cell looks up its Call through
 * CallDao when it renders. After FXML injection, initialize installs a sort policy that hands
 * sorting to CallsViewController as filter orders, and adds a double-click handler to each row. It
 * then records the declared columns, sets their cell value factories and appends one column per
 * InspectorFeature. Last, refreshView applies the saved table configuration.
 * completeTableColumnMapping is the shared state: it holds every column by id, so columns the
 * configuration hides can be put back later. Rows come from setItems.
 */
package ch.wsl.batscope4.callsview.master.table;

import ch.wsl.batscope4.api.inspect.InspectorFeature;
import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.master.table.cells.factories.numbers.CallFeatureTableCellFactory;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.table.Table;
import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.eventbus.events.detail.ShowHideDetailsViewEvent;
import ch.wsl.batscope4.lib.filter.model.FilterOrder;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.eventbus.events.callsview.ShowSequenceForCallEvent;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.sequencesview.util.SpectrogramNotFoundPlaceholder;

import com.google.common.eventbus.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import javax.annotation.Nonnull;

public final class CallsTableViewController {

    /**
     * Resolves each row's id to its Call; almost every cell value factory calls it.
     */
    private final CallDao callDao;
    private final SequenceDao sequenceDao;
    /**
     * Gives the table configuration manager access to this view's live column list.
     */
    private final Table callsTable = new CallsTable();
    private final CallsViewController callsViewController;
    /**
     * Holds every column ever created, keyed by id, including ones currently removed from the
     * view; addMissingTableColumns restores columns from here.
     */
    private final Map<String, TableColumn<Long, ?>> completeTableColumnMapping = new HashMap<>(60);
    private final EventBus eventBus;
    private final TableConfigsManager tableConfigsManager;
    private final ProjectHashDirectory projectHashDirectory;
    @FXML
    private TableColumn<Long, Integer> agreeingClassifiersTableColumn;
    @FXML
    private TableColumn<Long, Integer> callNumberTableColumn;
    @FXML
    private TableView<Long> callsTableView;
    @FXML
    private TableColumn<Long, Boolean> ciTestTableColumn;
    @FXML
    private TableColumn<Long, Double> confidenceMlsTableColumn;
    @FXML
    private TableColumn<Long, Node> filteredSpectrogramTableColumn;
    @FXML
    private TableColumn<Long, Long> idTableColumn;
    @FXML
    private TableColumn<Long, String> mostLikelySpeciesTableColumn;
    @FXML
    private TableColumn<Long, Integer> numberOfClassifiersTableColumn;
    @FXML
    private TableColumn<Long, Boolean> selectedTableColumn;
    @FXML
    private TableColumn<Long, Long> sequenceIdTableColumn;
    @FXML
    private TableColumn<Long, Double> sequenceOffsetTableColumn;
    @FXML
    private TableColumn<Long, Double> snrTableColumn;
    @FXML
    private TableColumn<Long, Node> spectrogramTableColumn;
    @FXML
    private TableColumn<Long, Boolean> statusTableColumn;
    @FXML
    private TableColumn<Long, Double> intervalPreTableColumn;
    @FXML
    private TableColumn<Long, Double> intervalPostTableColumn;


    /**
     * Only stores its collaborators; the view does not exist yet, so all table setup waits for
     * initialize.
     */
    public CallsTableViewController(@Nonnull final TableConfigsManager tableConfigsManager,
                                    @Nonnull final ProjectHashDirectory projectHashDirectory,
                                    @Nonnull final CallsViewController callsViewController,
                                    @Nonnull final CallDao callDao,
                                    @Nonnull final SequenceDao sequenceDao,
                                    @Nonnull final EventBus eventBus) {
        this.projectHashDirectory = projectHashDirectory;
        this.callsViewController = callsViewController;
        this.eventBus = eventBus;
        this.tableConfigsManager = tableConfigsManager;
        this.callDao = callDao;
        this.sequenceDao = sequenceDao;
    }

    /**
     * Remove disabled columns from callsTableView.
     *
     * @param enabledColumnIds the enabled column ids
     * @param columns          the callsTableView's columns
     */
    private static void removeDisabledTableColumns(@Nonnull final Collection<String> enabledColumnIds,
                                                   @Nonnull final Iterable<TableColumn<Long, ?>> columns) {
        // The iterator removes disabled columns from the live column list. Each seen id is also
        // dropped from enabledColumnIds, so when the loop ends the set holds only enabled ids with
        // no column shown. Example: enabled {a, b, c} with columns [a, d] removes d and leaves {b,
        // c} for addMissingTableColumns. The caller's collection is changed, so it must be a
        // disposable copy.
        final Iterator<TableColumn<Long, ?>> iterator = columns.iterator();
        while (iterator.hasNext()) {
            final TableColumn<Long, ?> tableColumn = iterator.next();
            final String id = tableColumn.getId();
            if (!enabledColumnIds.contains(id)) {
                iterator.remove();
            }
            enabledColumnIds.remove(id);
        }
    }

    @FXML
    private void initialize() {
        // Replaces local sorting: the column sort order becomes FilterOrder entries, keyed by each
        // column's userData with an ascending flag. applyFilter then reloads the items in that
        // order. Returning true tells the table the sort succeeded.
        callsTableView.sortPolicyProperty().set(param -> {
            final TableView<Long> table = param;
            callsViewController.setFilterOrder(
                    table.getSortOrder().stream()
                            .map(tc -> new FilterOrder(tc.getUserData().toString(), tc.getSortType() == TableColumn.SortType.ASCENDING))
                            .collect(Collectors.toList())
            );
            callsViewController.applyFilter();
            return true;

        });
        initRowFactory();
        // Must run before refreshView(), which removes disabled columns; stored later, those
        // columns could not be re-added. Only the FXML-declared columns are present here. Feature
        // columns are added afterwards by initColumns, which puts them in the mapping itself.
        storeTableColumns();
        initColumns();
        refreshView();
    }

    /**
     * Each row the table creates gets its own double-click listener.
     */
    private void initRowFactory() {
        callsTableView.setRowFactory(tableView -> {
            final TableRow<Long> row = new TableRow<>();
            listenForMouseDoubleClick(row);
            return row;
        });
    }

    private void listenForMouseDoubleClick(@Nonnull final TableRow<Long> row) {
        row.setOnMouseClicked(event -> {
            // Two conditions must hold: the click count must be 2 and the row must not be empty.
            // Without the empty check, a double click in the blank space below the last row would
            // also open or close the details view.
            if (event.getClickCount() == 2 && !row.isEmpty()) {
                eventBus.post(new ShowHideDetailsViewEvent());
            }
        });
    }

    /**
     * Reapplies the column configuration and redraws every cell. The selected index is then
     * cleared and selected again, so selection listeners fire once more for the same row.
     */
    public void refreshView() {
        manage();
        callsTableView.refresh();
        int i = callsTableView.getSelectionModel().getSelectedIndex();
        callsTableView.getSelectionModel().clearSelection();
        callsTableView.getSelectionModel().select(i);
    }

    private void manage() {
        // The configuration is looked up by the TableView's FXML id, so that id must match a known
        // table configuration.
        final String tableId = callsTableView.getId();
        final TableConfigManager tableConfigManager = tableConfigsManager.getTableConfigManager(tableId);
        tableConfigManager.manage(callsTable);
        manageColumns(tableConfigManager);
    }

    private void manageColumns(@Nonnull final TableConfigManager tableConfigManager) {
        // Copied into a new HashSet because removeDisabledTableColumns empties it as it goes, and
        // the config manager's own collection must stay unchanged.
        final Collection<String> enabledColumnIds = new HashSet<>(tableConfigManager.getEnabledColumnIds());
        final ObservableList<TableColumn<Long, ?>> columns = callsTableView.getColumns();
        removeDisabledTableColumns(enabledColumnIds, columns);
        addMissingTableColumns(enabledColumnIds, columns);
    }

    private void addMissingTableColumns(@Nonnull final Iterable<String> enabledColumnIds,
                                        @Nonnull final Collection<TableColumn<Long, ?>> columns) {
        // Missing columns are appended at the end, in the set's iteration order rather than any
        // configured position.
        for (String enabledColumnId : enabledColumnIds) {
            columns.add(completeTableColumnMapping.get(enabledColumnId));
        }
    }

    private void storeTableColumns() {
        final ObservableList<TableColumn<Long, ?>> columns = callsTableView.getColumns();
        columns.forEach(t -> completeTableColumnMapping.put(t.getId(), t));
    }

    private void initColumns() {
        // Status and selection use the Call's own properties, so cells follow later changes. The
        // other columns wrap a value read once in a new property.
        statusTableColumn.setCellValueFactory(param -> callDao.getCall(param.getValue()).statusProperty());
        selectedTableColumn.setCellValueFactory(param -> callDao.getCall(param.getValue()).selectedProperty());
        idTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(param.getValue()));
        sequenceIdTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getSequenceId()));
        callNumberTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getCallNumber()));
        // Builds a StackPane that stays empty until the asynchronous spectrogram load calls back.
        // The pane then gets the image, or a not-found placeholder when the result is null. Width
        // follows the column and height is fixed at 75.
        spectrogramTableColumn.setCellValueFactory(param -> {
            final Call call = callDao.getCall(param.getValue());
            final StackPane stackPane = new StackPane();
            final ImageView imageView = new ImageView();
            imageView.fitWidthProperty().bind(spectrogramTableColumn.widthProperty());
            imageView.setFitHeight(75);
            projectHashDirectory.getCallSpectrogramImageASync(call, spectrogram -> {
                if (spectrogram != null) {
                    imageView.setImage(spectrogram);
                    stackPane.getChildren().setAll(imageView);
                } else {
                    final SpectrogramNotFoundPlaceholder spectrogramNotFoundPlaceholder = new SpectrogramNotFoundPlaceholder();
                    stackPane.getChildren().setAll(spectrogramNotFoundPlaceholder.getVBox());
                }

            });
            // The event filter consumes double clicks here, so the row's double-click handler
            // never sees them. A double click on the spectrogram opens the call's sequence instead
            // of toggling the details view.
            stackPane.addEventFilter(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.getClickCount() > 1) {
                    event.consume();
                    eventBus.post(new ShowSequenceForCallEvent(call));
                }
            });
            return new SimpleObjectProperty<>(stackPane);
        });

        // Unlike the plain spectrogram, this image is fetched synchronously while the cell value
        // is computed, with the same placeholder when it is absent.
        filteredSpectrogramTableColumn.setCellValueFactory(param -> {
            final Call call = callDao.getCall(param.getValue());
            final Image img = projectHashDirectory.getCallFilteredSpectrogram(call);
            if (img == null) {
                return new SimpleObjectProperty<>(new SpectrogramNotFoundPlaceholder().getVBox());
            }
            var imageView = new ImageView(img);
            imageView.fitWidthProperty().bind(filteredSpectrogramTableColumn.widthProperty());
            imageView.setFitHeight(75);
            return new SimpleObjectProperty<>(imageView);
        });

        confidenceMlsTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getConfidenceMostLikelySpecies()));
        ciTestTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).isCiTest()));
        snrTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getSnr()));
        // A call with no most likely species yields a null string rather than failing.
        mostLikelySpeciesTableColumn.setCellValueFactory(param -> new SimpleStringProperty(
                Optional.ofNullable(callDao.getCall(param.getValue()).getMostLikelySpecies()).map(Taxon::getClassifierName).orElse(null)
        ));
        agreeingClassifiersTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getAgreeingClassifiersCount()));
        numberOfClassifiersTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getClassifiersUsedCount()));
        sequenceOffsetTableColumn.setCellValueFactory(param -> {
            final Call call = callDao.getCall(param.getValue());
            // Converts the call's offset in samples to seconds using the sequence's sample rate.
            // The double cast forces floating division; for example, 22050 at 44100 Hz gives 0.5.
            return new SimpleObjectProperty<>((double) call.getSequenceOffset() / sequenceDao.getSequence(call.getSequenceId()).getAudioData().getSampleRate());
        });
        intervalPreTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getIntervalPre()));
        intervalPostTableColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getIntervalPost()));
        // Inspector feature columns are created in code, not FXML. Each one's label is its id for
        // configuration and mapping, and "calls_v." plus the lowercased label is its sort key.
        // Each is put into the mapping directly because storeTableColumns has already run.
        for (final InspectorFeature inspectorFeature : InspectorFeature.values()) {
            final TableColumn<Long, Double> inspectorFeatureColumn = new TableColumn<>();
            inspectorFeatureColumn.setId(inspectorFeature.label());
            inspectorFeatureColumn.setUserData("calls_v."+inspectorFeature.label().toLowerCase());
            inspectorFeatureColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(callDao.getCall(param.getValue()).getInspectorFeature(inspectorFeature)));
            inspectorFeatureColumn.setCellFactory(new CallFeatureTableCellFactory());
            callsTableView.getColumns().add(inspectorFeatureColumn);
            completeTableColumnMapping.put(inspectorFeatureColumn.getId(), inspectorFeatureColumn);
        }
    }

    /**
     * The list holds call ids only; every cell value factory resolves an id to its Call through
     * callDao.
     */
    public void setItems(@Nonnull final ObservableList<Long> calls) {
        callsTableView.setItems(calls);
    }

    public TableView<Long> getRoot() {
        return callsTableView;
    }

    public void focusTableView() {
        callsTableView.requestFocus();
    }

    /**
     * Inner class so that it reads the current column list of this controller's table view.
     */
    private final class CallsTable implements Table {
        @Override
        public ObservableList<? extends TableColumnBase<?, ?>> getColumns() {
            return callsTableView.getColumns();
        }
    }
}
