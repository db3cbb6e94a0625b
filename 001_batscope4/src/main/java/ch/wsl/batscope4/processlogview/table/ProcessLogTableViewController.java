/*
 * Drives the process log tree table. initialize stores the FXML columns by id, sets their cell
 * factories, installs a hidden expanded root and then shows only the columns that the table config
 * enables. Log events from the event bus are moved to the JavaFX thread. A main task entry becomes
 * an expanded top-level row remembered by execution identifier, and a sub task entry is appended
 * under the row stored for its main task's identifier. refreshView reapplies the column config.
 */
package ch.wsl.batscope4.processlogview.table;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.table.Table;
import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.processlogview.eventbus.events.TaskExecutionLogEvent;
import ch.wsl.batscope4.processlogview.log.ExecutionIdentifier;
import ch.wsl.batscope4.processlogview.log.MainTaskLogEvent;
import ch.wsl.batscope4.processlogview.log.SubTaskLogEvent;
import ch.wsl.batscope4.processlogview.log.TaskLogEvent;
import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;
import ch.wsl.batscope4.processlogview.table.cells.DateTimeCell;
import ch.wsl.batscope4.processlogview.table.cells.TaskLogLevelCell;
import ch.wsl.batscope4.processlogview.table.cells.ThrowableButtonCell;
import ch.wsl.batscope4.processlogview.table.rows.CustomLogTableRow;
import ch.wsl.batscope4.processlogview.table.rows.MainTaskTableRow;
import ch.wsl.batscope4.processlogview.table.rows.SubTaskTableRow;

import com.google.common.eventbus.Subscribe;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Control;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessLogTableViewController {
    private static final Logger logger = LoggerFactory.getLogger(ProcessLogTableViewController.class);
    /**
     * All columns declared in FXML, keyed by column id, kept so that columns removed by config can
     * be added back later.
     */
    private final Map<String, TreeTableColumn<CustomLogTableRow, ?>> completeTableColumnMapping = new HashMap<>(5);
    /**
     * Tree row of each main task execution; sub task events look up their parent row here.
     */
    private final Map<ExecutionIdentifier, TreeItem<CustomLogTableRow>> executionIdentifierToMainTaskTreeItemMap =
            new HashMap<>(10);
    private final TableConfigsManager manager;
    /**
     * Adapter handing the table's live column list to the config manager; as an inner class it
     * reads the injected treeTableView.
     */
    private final Table taskExecutionLogTable = new TaskExecutionLogTable();
    @FXML
    private TreeTableColumn<CustomLogTableRow, LocalDateTime> dateTimeTableColumn;
    @FXML
    private TreeTableColumn<CustomLogTableRow, TaskLogLevel> logLevelTableColumn;
    @FXML
    private TreeTableColumn<CustomLogTableRow, String> messageTableColumn;
    /**
     * Cleared at the end of initialize; main task entries arriving before then are dropped.
     */
    private boolean notInitialized = true;
    @FXML
    private TreeTableColumn<CustomLogTableRow, String> processTableColumn;
    @FXML
    private TreeTableColumn<CustomLogTableRow, Throwable> throwableTableColumn;
    @FXML
    private TreeTableView<CustomLogTableRow> treeTableView;

    public ProcessLogTableViewController(@Nonnull final TableConfigsManager manager) {
        this.manager = manager;
    }

    /**
     * Drops shown columns whose id is not enabled and removes every visited id from
     * enabledColumnIds, leaving only the enabled ids that still lack a shown column. Example:
     * enabled {a, c} and shown [a, b] gives shown [a] and leaves enabledColumnIds as {c}.
     */
    private static void removeDisabledTableColumns(
            @Nonnull final Collection<String> enabledColumnIds,
            @Nonnull final Collection<TreeTableColumn<CustomLogTableRow, ?>> columns) {
        // remove columns that are shown but not enabled
        final Iterator<TreeTableColumn<CustomLogTableRow, ?>> iterator = columns.iterator();
        while (iterator.hasNext()) {
            final TreeTableColumn<CustomLogTableRow, ?> tableColumn = iterator.next();
            final String id = tableColumn.getId();
            if (!enabledColumnIds.contains(id)) {
                // Removing through the iterator lets the list change while it is being walked.
                iterator.remove();
            }
            // remove processed/visited column id to get those for later adding
            enabledColumnIds.remove(id);
        }
    }

    /**
     * Unwraps the row object: the tree item held by the cell data, then that item's value.
     */
    private static CustomLogTableRow getCustomTableRow(
            @Nonnull final TreeTableColumn.CellDataFeatures<CustomLogTableRow, ?> param) {
        return param.getValue().getValue();
    }

    @FXML
    private void initialize() {
        // Columns must be stored before manage runs, because manage may remove some from the view
        // and re-adds them only from this map.
        storeTableColumns();
        initColumns();

        final TreeItem<CustomLogTableRow> root = new TreeItem<>();
        root.setExpanded(true);
        // The root is an invisible container; each main task row becomes its direct child.
        treeTableView.setShowRoot(false);
        treeTableView.setRoot(root);

        manage();

        // Set last, so main task inserts start only once the root and columns are ready.
        notInitialized = false;
    }

    private void manage() {
        // The table's FXML id selects its configuration.
        final String tableId = treeTableView.getId();
        final TableConfigManager tableLayouter = manager.getTableConfigManager(tableId);
        // Registers the table's live column list with its config manager, then syncs the shown
        // columns with the enabled ids.
        tableLayouter.manage(taskExecutionLogTable);
        manageColumns(tableLayouter);
    }

    private void manageColumns(@Nonnull final TableConfigManager tableLayouter) {
        // Copied into a new HashSet because removeDisabledTableColumns removes visited ids from
        // it; the removals hit only the copy.
        final Collection<String> enabledColumnIds = new HashSet<>(tableLayouter.getEnabledColumnIds());
        final ObservableList<TreeTableColumn<CustomLogTableRow, ?>> columns = treeTableView.getColumns();
        removeDisabledTableColumns(enabledColumnIds, columns);
        // Only ids not already shown remain, so each missing enabled column is appended at the end
        // rather than at its FXML position.
        addMissingTableColumns(enabledColumnIds, columns);
    }

    /**
     * Adds the stored columns for the enabled column ids that are not shown yet.
     */
    private void addMissingTableColumns(
            @Nonnull final Iterable<String> enabledColumnIds,
            @Nonnull final Collection<TreeTableColumn<CustomLogTableRow, ?>> columns) {
        for (final String enabledColumnId : enabledColumnIds) {
            columns.add(completeTableColumnMapping.get(enabledColumnId));
        }
    }

    private void storeTableColumns() {
        final ObservableList<TreeTableColumn<CustomLogTableRow, ?>> columns = treeTableView.getColumns();
        // A later column with the same id replaces the earlier one in the map.
        columns.forEach(t -> {
            // A table column should be unique.
            final TreeTableColumn<CustomLogTableRow, ?> column  = completeTableColumnMapping.put(t.getId(), t);
        });
    }

    private void initColumns() {
        // Each value factory binds a cell to one property of the row object; the custom cell
        // factories control how those values are drawn.
        dateTimeTableColumn.setCellValueFactory(cellData -> getCustomTableRow(cellData).dateTimeProperty());
        dateTimeTableColumn.setCellFactory(column -> new DateTimeCell());
        processTableColumn.setCellValueFactory(cellData -> getCustomTableRow(cellData).processNameProperty());
        logLevelTableColumn.setCellValueFactory(cellData -> getCustomTableRow(cellData).logLevelProperty());
        logLevelTableColumn.setCellFactory(column -> new TaskLogLevelCell());
        messageTableColumn.setCellValueFactory(cellData -> getCustomTableRow(cellData).messageProperty());
        messageTableColumn.setCellFactory(column -> newMessageCell());
        throwableTableColumn.setCellValueFactory(cellData -> getCustomTableRow(cellData).throwableProperty());
        throwableTableColumn.setCellFactory(column -> new ThrowableButtonCell());
    }

    /**
     * Draws the message as a Text node whose wrapping width follows the column width, so long
     * messages grow the row height instead of being cut off.
     */
    private TreeTableCell<CustomLogTableRow, String> newMessageCell() {
        final TreeTableCell<CustomLogTableRow, String> stringCell = new TreeTableCell<>();
        final Text text = new Text();
        stringCell.setGraphic(text);
        stringCell.setPrefHeight(Control.USE_COMPUTED_SIZE);
        text.wrappingWidthProperty().bind(messageTableColumn.widthProperty());
        // The text follows the cell's item, so when the cell is reused for another row its text
        // updates without extra code.
        text.textProperty().bind(stringCell.itemProperty());
        text.setFill(Color.WHITE);
        return stringCell;
    }

    @Subscribe
    public void recordNewLogEvent(@Nonnull final TaskExecutionLogEvent logEvent) {
        // Guava calls this on the posting task's thread; tree changes are moved to the JavaFX
        // application thread.
        PlatformUtils.runOnFxApplicationThread(() -> dispatchInsert(logEvent.getTaskLogEvent()));
    }

    private void dispatchInsert(final TaskLogEvent taskLogEvent) {
        // Anything that is not a SubTaskLogEvent is cast to MainTaskLogEvent, so a plain
        // TaskLogEvent would throw ClassCastException here.
        if (taskLogEvent instanceof SubTaskLogEvent) {
            insert((SubTaskLogEvent) taskLogEvent);
        } else {
            insert((MainTaskLogEvent) taskLogEvent);
        }
    }

    public void insert(final MainTaskLogEvent mainTaskLogEvent) {
        // Before initialize the root does not exist yet, so the event is dropped.
        if (notInitialized) {
            return;
        }
        final TreeItem<CustomLogTableRow> mainTaskTableRowTreeItem =
                new TreeItem<>(new MainTaskTableRow(mainTaskLogEvent));
        mainTaskTableRowTreeItem.setExpanded(true);
        treeTableView.getRoot().getChildren().add(mainTaskTableRowTreeItem);
        // A repeated execution identifier replaces the mapping, so later sub task entries go under
        // the newest row.
        executionIdentifierToMainTaskTreeItemMap.put(mainTaskLogEvent.getExecutionIdentifier(),
                                                     mainTaskTableRowTreeItem);
    }

    /**
     * No init check is needed here: before initialize the map is empty, so the entry falls into
     * the warning branch.
     */
    public void insert(final SubTaskLogEvent subTaskLogEvent) {
        final TreeItem<CustomLogTableRow> subTaskTableRowTreeItem =
                new TreeItem<>(new SubTaskTableRow(subTaskLogEvent));
        final TreeItem<CustomLogTableRow> mainTaskTreeItem =
                executionIdentifierToMainTaskTreeItemMap.get(subTaskLogEvent.getMainTaskExecutionIdentifier());
        if (mainTaskTreeItem != null) {
            mainTaskTreeItem.getChildren().add(subTaskTableRowTreeItem);
        } else {
            // The entry is dropped, for example when its main task has posted nothing yet or
            // posted before initialize.
            logger.warn("Sub task log event could not be attached to main task log event. {}",
                        subTaskLogEvent);
        }
    }

    /**
     * ProcessLogViewController calls this on the JavaFX thread, since it edits the column list.
     */
    public void refreshView() {
        manage();
    }

    public class TaskExecutionLogTable implements Table {
        @Override
        public ObservableList<? extends TableColumnBase<?, ?>> getColumns() {
            // Returns the live list, so changes made through it alter the shown columns.
            return treeTableView.getColumns();
        }
    }
}
