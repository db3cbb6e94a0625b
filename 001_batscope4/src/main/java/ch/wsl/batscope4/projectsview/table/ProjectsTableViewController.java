/*
 * FXML controller for the projects tree table. On initialize it records every column declared in
 * FXML by id and gives each column a cell value factory that reads the matching value from the
 * row. It then applies the stored table configuration: columns whose ids are not enabled are
 * removed from the view, and enabled columns that are missing are added back from the recorded
 * map. refreshView can be called later to reapply the configuration. The map filled during
 * initialize is what lets hidden columns return.
 */
package ch.wsl.batscope4.projectsview.table;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.table.Table;
import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.projectsview.table.cells.factories.RangeBaseTreeTableCellFactory;
import ch.wsl.batscope4.projectsview.table.cells.factories.SpeciesSetTreeTableCellFactory;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

import javax.annotation.Nonnull;

public final class ProjectsTableViewController {

    private final BatScopeConfigManager batScopeConfigManager;

    /**
     * Holds every column declared in FXML, keyed by its id, including columns later removed from
     * the view. addMissingTableColumns restores columns from here.
     */
    private final Map<String, TreeTableColumn<CustomTableRow, ?>> completeTableColumnMapping = new HashMap<>(10);

    /**
     * Adapter handed to TableConfigManager.manage so it works on this view's columns.
     */
    private final Table projectsTable = new ProjectsTable();

    private final RangeBaseRepository rangeBaseRepository;

    private final SpeciesSetRepository speciesSetRepository;

    @FXML
    private TreeTableColumn<CustomTableRow, CountResult> callsTreeTableColumn;

    @FXML
    private TreeTableColumn<CustomTableRow, String> collectionTreeTableColumn;

    @FXML
    private TreeTableColumn<CustomTableRow, String> createTreeTableColumn;

    @FXML
    private TreeTableColumn<CustomTableRow, LocalDateTime> creationTreeTableColumn;

    @FXML
    private TreeTableColumn<CustomTableRow, String> projectTreeTableColumn;

    @FXML
    private TreeTableView<CustomTableRow> projectsTreeTableView;

    @FXML
    private TreeTableColumn<CustomTableRow, RangeBase> rangeBaseTreeTableColumn;

    @FXML
    private TreeTableColumn<CustomTableRow, CountResult> sequencesTreeTableColumn;

    @FXML
    private TreeTableColumn<CustomTableRow, SpeciesSet> speciesSetTreeTableColumn;

    ProjectsTableViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager,
                                @Nonnull final RangeBaseRepository rangeBaseRepository,
                                @Nonnull final SpeciesSetRepository speciesSetRepository) {

        this.rangeBaseRepository = rangeBaseRepository;
        this.batScopeConfigManager = batScopeConfigManager;
        this.speciesSetRepository = speciesSetRepository;
    }

    /**
     * The cell data wraps a TreeItem, and the row object is that item's value.
     */
    private static CustomTableRow getCustomTableRow(final TreeTableColumn.CellDataFeatures<CustomTableRow, ?> param) {
        return param.getValue().getValue();
    }

    /**
     * Removes the columns whose ids are not enabled and deletes every id it sees from the enabled
     * set. Afterwards the set holds only ids that are enabled but not shown. For example, enabled
     * {a, b, c} with columns [a, d] drops d and leaves {b, c} to be appended. The set must be a
     * mutable copy, because it is changed here.
     */
    private static void removeDisabledTableColumns(@Nonnull final Collection<String> enabledColumnIds,
                                                   @Nonnull final Iterable<TreeTableColumn<CustomTableRow, ?>> columns) {

        final Iterator<TreeTableColumn<CustomTableRow, ?>> iterator = columns.iterator();

        while (iterator.hasNext()) {

            final TreeTableColumn<CustomTableRow, ?> tableColumn = iterator.next();
            final String id = tableColumn.getId();

            if (!enabledColumnIds.contains(id)) {
                // Removing through the iterator of the ObservableList takes the column out of the
                // live view.
                iterator.remove();
            }
            enabledColumnIds.remove(id);
        }
    }

    @FXML
    public void initialize() {

        // The columns must be stored before layout removes any of them. Otherwise a column
        // disabled at startup could never be restored.
        storeTableColumns();
        initColumns();
        refreshView();
    }

    public void refreshView() {

        layout();
    }

    private void layout() {

        final String tableId = projectsTreeTableView.getId();
        // The configuration is looked up by the view's own id, so the FXML id of the view selects
        // which stored layout applies.
        final TableConfigManager tableConfigManager = batScopeConfigManager.getTableConfigsManager().getTableConfigManager(tableId);
        tableConfigManager.manage(projectsTable);
        manageColumns(tableConfigManager);
    }

    private void manageColumns(@Nonnull final TableConfigManager tableLayouter) {

        // A HashSet copy, because removeDisabledTableColumns empties it of ids already shown, and
        // the configuration's own collection must stay untouched.
        final Collection<String> enabledColumnIds = new HashSet<>(tableLayouter.getEnabledColumnIds());
        final ObservableList<TreeTableColumn<CustomTableRow, ?>> columns = projectsTreeTableView.getColumns();
        removeDisabledTableColumns(enabledColumnIds, columns);
        addMissingTableColumns(enabledColumnIds, columns);
    }

    private void addMissingTableColumns(@Nonnull final Iterable<String> enabledColumnIds,
                                        @Nonnull final Collection<TreeTableColumn<CustomTableRow, ?>> columns) {

        // Columns are appended in the HashSet's iteration order, not in the order the
        // configuration lists them.
        for (final String enabledColumnId : enabledColumnIds) {
            columns.add(completeTableColumnMapping.get(enabledColumnId));
        }
    }

    private void storeTableColumns() {

        final ObservableList<TreeTableColumn<CustomTableRow, ?>> columns = projectsTreeTableView.getColumns();
        columns.forEach(t -> {
            // If two columns share an id, the later one replaces the earlier entry in the map.
            final TreeTableColumn column = completeTableColumnMapping.put(t.getId(), t);
        });
    }

    private void initColumns() {

        // Each value factory unwraps the TreeItem to its CustomTableRow and asks the row for this
        // column's value. The range-base and species-set columns also get cell factories that are
        // given the repositories.
        creationTreeTableColumn.setCellValueFactory(param -> getCustomTableRow(param).creationTimeStampCellValue());
        rangeBaseTreeTableColumn.setCellFactory(new RangeBaseTreeTableCellFactory(rangeBaseRepository));
        rangeBaseTreeTableColumn.setCellValueFactory(param -> getCustomTableRow(param).rangeBaseCellValue());
        speciesSetTreeTableColumn.setCellFactory(new SpeciesSetTreeTableCellFactory(speciesSetRepository));
        speciesSetTreeTableColumn.setCellValueFactory(param -> getCustomTableRow(param).speciesSetCellValue());
        createTreeTableColumn.setCellValueFactory(param -> getCustomTableRow(param).creatorCellValue());
        callsTreeTableColumn.setCellValueFactory(param -> getCustomTableRow(param).callsCellValue());
        sequencesTreeTableColumn.setCellValueFactory(param -> getCustomTableRow(param).sequencesCellValue());
        collectionTreeTableColumn.setCellValueFactory(param -> getCustomTableRow(param).collectionCellValue());
        projectTreeTableColumn.setCellValueFactory(param -> getCustomTableRow(param).projectCellValue());
    }

    public void setRoot(@Nonnull final TreeItem<CustomTableRow> root) {

        projectsTreeTableView.setRoot(root);
    }

    /**
     * The selection model's selected item, so listeners are notified on every selection change.
     * The value is null when no row is selected.
     */
    public ReadOnlyObjectProperty<TreeItem<CustomTableRow>> selectedRowProperty() {

        return projectsTreeTableView.getSelectionModel().selectedItemProperty();
    }

    /**
     * Returns the view's live column list, so TableConfigManager.manage acts on the columns
     * currently shown rather than on a copy.
     */
    private final class ProjectsTable implements Table {

        @Override
        public ObservableList<? extends TableColumnBase<?, ?>> getColumns() {

            return ProjectsTableViewController.this.projectsTreeTableView.getColumns();
        }
    }
}
