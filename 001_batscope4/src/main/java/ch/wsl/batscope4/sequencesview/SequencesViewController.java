/*
 * Drives the sequences view: it keeps the ids that the current filter yields in an observable
 * list, shows that list in the table and keeps the bar's total, selected, enabled and filtered
 * counts current. The FXML loader injects the sub-controllers and then calls initialize, which
 * places the filter view, links the table to the list, sets up the master-detail pane and
 * bindings, and refreshes the data. Filtering, preview counts and sequence processing run as main
 * tasks through the task manager. refreshFilteredData replaces the list with new ids, and
 * selection changes go through the DAO before the counts are reloaded.
 */
package ch.wsl.batscope4.sequencesview;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.filter.factories.CallFilterBlockFactory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.divider.DividerConfigManager;
import ch.wsl.batscope4.lib.controller.ViewController;
import ch.wsl.batscope4.lib.filter.factory.FilterViewFactory;
import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.filter.view.FilterView;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.sequencesview.bar.SequencesViewBarController;
import ch.wsl.batscope4.sequencesview.detail.SequenceDetailViewController;
import ch.wsl.batscope4.sequencesview.filter.tasks.SequenceFilterTask;
import ch.wsl.batscope4.sequencesview.master.table.SequencesTableViewController;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableView;
import javafx.scene.control.TableView.TableViewSelectionModel;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.controlsfx.control.MasterDetailPane;

import static ch.wsl.batscope4.callsview.filter.factories.CallFilterBlockFactory.createSelectedFilterBlock;
import static ch.wsl.batscope4.callsview.filter.factories.CallFilterBlockFactory.createStatusFilterBlock;
import static ch.wsl.batscope4.main.filter.common.model.Entity.SEQUENCE;
import static java.lang.Math.floorMod;
import static java.util.Collections.emptyList;

public final class SequencesViewController extends ViewController
{
    private final SequenceDao sequenceDao;
    private final DividerConfigManager dividerConfigManager;
    private final EventBus eventBus;
    private final FilterView filterView;
    /**
     * Backs the table rows. The bar's filtered count and getFilteredSequences are both derived
     * from it, and refreshFilteredData changes it with setAll.
     */
    private final ObservableList<Long> filteredSequences = FXCollections.observableArrayList();
    private final SelectedSequence selectedSequence;
    private final SpeciesSetRepository speciesSetRepository;
    private final TaskManager taskManager;
    @FXML
    private SequenceDetailViewController sequenceDetailViewController;
    @FXML
    private MasterDetailPane sequenceMasterDetailPane;
    @FXML
    private SequencesTableViewController sequencesTableViewController;
    @FXML
    private SequencesViewBarController sequencesViewBarController;
    @FXML
    private VBox topSequencesVBox;

    SequencesViewController(@Nonnull final SelectedSequence selectedSequence,
                            @Nonnull final SequenceDao sequenceDao,
                            @Nonnull final FilterViewFactory filterViewFactory,
                            @Nonnull final TaskManager taskManager,
                            @Nonnull final EventBus eventBus,
                            @Nonnull final BatScopeConfigManager batScopeConfigManager,
                            final @Nonnull SpeciesSetRepository speciesSetRepository) {
        this.selectedSequence = selectedSequence;
        this.sequenceDao = sequenceDao;
        this.taskManager = taskManager;
        this.eventBus = eventBus;
        this.speciesSetRepository = speciesSetRepository;
        // A single filter view is created per controller; initialize inserts it into the top VBox.
        this.filterView = filterViewFactory.newSequencesFilterView();

        // Hand over the filter view to the controller base class
        setFilterView(filterView);
        this.dividerConfigManager = batScopeConfigManager.getDividerConfigManager();
    }

    @FXML
    private void initialize()
    {
        // Index 0 places the filter view above the other children of the VBox.
        topSequencesVBox.getChildren().add(0, filterView);
        filterView.setResetPreviewCountRunnable(() -> sequencesViewBarController.resetPreviewFilteredSequenceCount());

        // The table items and bindings are set up before refreshViewData, because that method
        // writes counts to the bar and applies the filter.
        initTableView();
        initMasterDetailNode();
        initBar();

        refreshViewData();
    }

    private void initMasterDetailNode()
    {
        DoubleProperty dividerPositionProperty = sequenceMasterDetailPane.dividerPositionProperty();
        // The divider position property is registered under the pane's FXML id.
        dividerConfigManager.registerDividerPositionProperty(sequenceMasterDetailPane.getId(), dividerPositionProperty);

        initMasterNode();
        initDetailNode();
    }

    private void initTableView()
    {
        sequencesTableViewController.setItems(filteredSequences);
    }

    private void initMasterNode()
    {
        TableView<Long> masterNode = sequencesTableViewController.getRoot();
        sequenceMasterDetailPane.setMasterNode(masterNode);

        ReadOnlyObjectProperty<Long> selectedId = masterNode.getSelectionModel().selectedItemProperty();

        // The binding is recomputed on every table selection change: it is null when no row is
        // selected, and otherwise the sequence is loaded from the DAO by its id.
        selectedSequence.bindTo(Bindings.createObjectBinding(() -> selectedId.get() == null ? null : sequenceDao.getSequence(selectedId.get()),
                                                             selectedId));
    }

    private void initDetailNode()
    {
        AnchorPane detailNode = sequenceDetailViewController.getRoot();
        sequenceMasterDetailPane.setDetailNode(detailNode);
    }

    private void initBar()
    {
        // The count is recomputed on every list change and is always marked CORRECT because the
        // list size is exact; for example, 42 ids give CountResult(CORRECT, 42).
        sequencesViewBarController.filteredSequenceCountProperty()
                                    .bind(Bindings.createObjectBinding(
                                        () -> new CountResult(CountResult.Quality.CORRECT, filteredSequences.size()),
                                        filteredSequences));
    }



    // *******************************************
    // ********* REFRESH VIEW DATA *************
    // *******************************************

    public void refreshViewData()
    {
        // All three counts are estimates, and then the filter view applies its current filter.
        reloadSequenceSelectedCount(true);
        reloadSequenceStatusCount(true);
        reloadTotalSequenceCount(true);

        filterView.apply();
    }

    public void refreshView()
    {
        sequencesTableViewController.refreshView();
    }



    // ***************************************
    // ************* SEQUENCE COUNT **********
    // ***************************************

    public void setSelectedCheckBoxes(final boolean state)
    {
        // The change covers every filtered id, not only the visible rows; the selected count is
        // then re-estimated and the table redrawn to show the new checkbox states.
        sequenceDao.updateSequenceSelection(filteredSequences, state);

        reloadSequenceSelectedCount(true);
        refreshView();
    }

    public void invertSelectedCheckBoxes()
    {
        sequenceDao.invertSequenceSelection(filteredSequences);

        reloadSequenceSelectedCount(true);
        refreshView();
    }

    public void reloadSequenceSelectedCount(boolean estimate)
    {
        // The filter is copied so that prepending the selected-only block leaves the filter view's
        // current filter unchanged; the result counts filtered sequences that are also selected.
        Filter filter = filterView.getCurrentFilter().copy();
        filter.prepend(createSelectedFilterBlock(true, SEQUENCE));

        CountResult count;
        // The estimate flag picks the estimating or the exact DAO count.
        if (estimate) count = sequenceDao.countSequencesEstimate(filter);
        else count = sequenceDao.countSequences(filter);


        sequencesViewBarController.setSelectedSequenceCount(count);
    }

    public void reloadSequenceStatusCount(boolean estimate)
    {
        Filter filter = filterView.getCurrentFilter().copy();
        // Works like the selected count, but restricts the current filter to enabled sequences.
        filter.prepend(createStatusFilterBlock(true, SEQUENCE));

        CountResult count;
        if (estimate) count = sequenceDao.countSequencesEstimate(filter);
        else count = sequenceDao.countSequences(filter);

        sequencesViewBarController.setEnabledSequenceCount(count);
    }

    public void reloadTotalSequenceCount(boolean estimate)
    {
        CountResult count;
        // An empty block list means that no filter applies, so this counts every sequence
        // regardless of the view's filter.
        if (estimate)
            count = sequenceDao.countSequencesEstimate(new Filter(SEQUENCE, emptyList(), speciesSetRepository));
        else
            count = sequenceDao.countSequences(new Filter(SEQUENCE, emptyList(), speciesSetRepository));

        sequencesViewBarController.setTotalSequenceCount(count);
    }

    /**
     * Adjusts the bar by deltas instead of querying again; for example, updateCheckboxCounters(1,
     * -1) raises the selected count by one and lowers the enabled count by one.
     */
    public void updateCheckboxCounters(int selectionChange, int statusChange)
    {
        sequencesViewBarController.addToSelectedSequenceCount(selectionChange);
        sequencesViewBarController.addToEnabledSequenceCount(statusChange);
    }



    // ***************************************
    // ************* NAVIGATION **************
    // ***************************************

    public void refreshFilteredData(@Nonnull final Collection<Long> filteredSequenceIds, boolean sortOnly)
    {
        // setAll replaces the contents in one change, which updates the table and the bar's
        // filtered-count binding.
        filteredSequences.setAll(filteredSequenceIds);

        // When only the order changed, the set of ids is the same, so the selected and enabled
        // counts are not reloaded.
        if (!sortOnly)
        {
            reloadSequenceSelectedCount(true);
            reloadSequenceStatusCount(true);
        }

        sequencesViewBarController.resetPreviewFilteredSequenceCount();
    }



    // ****************************************
    // ************** PROCESSING **************
    // ****************************************

    public void executeSequenceProcessTaskOnSelected(@Nonnull final SequenceProcessTask sequenceProcessTask)
    {
        executeSequenceProcess(sequenceProcessTask, getSelectedSequences());
    }

    private List<Sequence> getSelectedSequences()
    {
        // Selected sequences that the current filter excludes are not included.
        Filter filter = filterView.getCurrentFilter().copy();
        filter.prepend(createSelectedFilterBlock(true, SEQUENCE));
        return this.sequenceDao.getSequence(this.sequenceDao.getSequenceIds(filter));
    }

    private void executeSequenceProcess(@Nonnull final SequenceProcessTask sequenceProcessTask,
                                        @Nonnull final Collection<Sequence> selectedSequences)
    {
        // With nothing to process, an error dialog owned by the pane's window is shown and no task
        // is registered.
        if (selectedSequences.isEmpty())
        {
            SequencesViewBarController.showErrorOnEmptySequenceSet(this.sequenceMasterDetailPane.getScene().getWindow());
        }
        else
        {
            // The sequences are handed to the task before it is registered.
            sequenceProcessTask.setSequences(selectedSequences);
            this.taskManager.registerMainTask(sequenceProcessTask);
        }
    }

    public void executeSequenceProcessTaskOnFiltered(@Nonnull final SequenceProcessTask sequenceProcessTask)
    {
        executeSequenceProcess(sequenceProcessTask, getFilteredSequences());
    }

    private List<Sequence> getFilteredSequences()
    {
        // Uses the ids already in the filtered list without querying again.
        return this.sequenceDao.getSequence(this.filteredSequences);
    }



    // ***************************************
    // ********** DETERMINE COUNTS ***********
    // ***************************************

    public void determinePreviewSequenceCount(boolean estimate)
    {
        FilterTask task = filterView.createDeterminePreviewCountTask(estimate);
        taskManager.registerMainTask(task);
    }



    // ***************************************
    // ************** FILTERING **************
    // ***************************************

    public void applyFilter(@Nonnull final SequenceFilterTask task)
    {
        this.taskManager.registerMainTask(task);
    }

    public void refreshSequenceCount(final CountResult previewSequenceFilterCount)
    {
        this.sequencesViewBarController.setPreviewFilteredSequenceCount(previewSequenceFilterCount);
    }

    public void restoreSequenceFilter()
    {
        this.sequencesViewBarController.resetPreviewFilteredSequenceCount();
    }



    // ***************************************
    // *************** DETAILS ***************
    // ***************************************

    @Override
    public void focusTableView()
    {
        this.sequencesTableViewController.focusTableView();
    }

    @Override
    public void showHideDetailsView()
    {
        // Before the details are shown, the divider is capped at 0.8 so the detail pane gets at
        // least 20%; for example, 0.95 becomes 0.8 and 0.6 stays 0.6.
        if (!sequenceMasterDetailPane.isShowDetailNode())
            sequenceMasterDetailPane
                    .setDividerPosition(Math.min(sequenceMasterDetailPane
                                                         .getDividerPosition(), 0.8));
        sequenceMasterDetailPane.setShowDetailNode(!sequenceMasterDetailPane.isShowDetailNode());
    }

    public void toggleSelection()
    {
        // Does nothing when no sequence is selected; otherwise it flips the sequence's property.
        if (selectedSequence.isNotNull())
        {
            BooleanProperty selected = selectedSequence.value().selected();
            selected.set(!selected.get());
        }
    }

    public void toggleStatus()
    {
        if (selectedSequence.isNotNull())
        {
            BooleanProperty status = selectedSequence.value().status();
            status.set(!status.get());
        }
    }

    public BooleanProperty getDetailPaneStateProperty()
    {
        return sequenceMasterDetailPane.showDetailNodeProperty();
    }

    public boolean getDetailPaneState()
    {
        return sequenceMasterDetailPane.isShowDetailNode();
    }

    public void selectNextObject(int step)
    {
        TableViewSelectionModel<Long> selectionModel = sequencesTableViewController.getRoot().getSelectionModel();

        // nothing to select in an empty table
        if (sequencesTableViewController.getRoot().getItems().isEmpty()) return;

        // floorMod wraps around both ends: with 10 rows, index 9 and step 1 give 0, and index 0
        // and step -1 give 9. With no selection (index -1), step 1 gives 0 and step -1 gives 8.
        selectionModel.clearAndSelect(floorMod(selectionModel.getSelectedIndex() + step,
                                               sequencesTableViewController.getRoot().getItems().size()));

        // Scrolls to the row before the new selection, so that one row stays visible above the
        // selected one.
        sequencesTableViewController.getRoot().scrollTo(selectionModel.getSelectedIndex() - 1);
    }

    private void showSequences(final @Nonnull List<FilterBlock> filterBlocks)
    {
        // The selected-collections block is prepended before the filter is rebased to SEQUENCE;
        // the result then becomes the filter in use and is applied through the base class.
        Filter tmp = new Filter(SEQUENCE, filterBlocks, this.speciesSetRepository);

        this.filterView.prependSelectedCollectionsFilterBlock(tmp);
        tmp.rebase(SEQUENCE);
        this.useFilter(tmp);
        this.applyFilter();
    }

    public void showSequenceForCall(final @Nonnull Call call)
    {
        Sequence sequence = this.sequenceDao.getSequence(call.getSequenceId());

        // The filter block matches the id of the call's sequence, so the view narrows to the
        // sequence that contains the call.
        FilterBlock filterBlock = CallFilterBlockFactory.createSequenceIdFilterBlock(sequence, Entity.SEQUENCE);

        this.showSequences(Collections.singletonList(filterBlock));
    }
}
