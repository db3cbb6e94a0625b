package ch.wsl.batscope4.callsview;

import ch.wsl.batscope4.callsview.bar.CallsViewBarController;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.callsview.detail.CallDetailViewController;
import ch.wsl.batscope4.callsview.filter.factories.CallFilterBlockFactory;
import ch.wsl.batscope4.callsview.filter.tasks.CallFilterTask;
import ch.wsl.batscope4.callsview.master.table.CallsTableViewController;
import ch.wsl.batscope4.callsview.processes.CallProcessTask;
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
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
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
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.controlsfx.control.MasterDetailPane;

/**
 * Controls the view for the module that is related to the calls.
 *
 */
public final class CallsViewController extends ViewController {

	/**
	 * The dao used to gather information about the calls in the database.
	 */
	private final CallDao callDao;

	/**
	 * The manager that deals with the divider of the master/details window.
	 */

	private final DividerConfigManager dividerConfigManager;

	/**
	 * Used to send and register events to this view.
	 */
	private final EventBus eventBus;

	/**
	 * The view for the filter.
	 */
	private final FilterView filterView;

	/**
	 * The list that contains the currently filtered calls.
	 */
	private final ObservableList<Long> filteredCalls = FXCollections.observableArrayList();

	/**
	 * The target on which the calls are selected.
	 */
    private final SelectedCall selectedCall;

	/**
	 * Passed to every Filter built by createFilter.
	 */
	private final SpeciesSetRepository speciesSetRepository;

	/**
	 * The manager that is used to execute the different tasks related to this
	 * view.
	 */
	private final TaskManager taskManager;

	@FXML
	private CallDetailViewController callDetailViewController;

	@FXML
	private MasterDetailPane callMasterDetailPane;

	/**
	 * The controller for the call master pane.
	 */
	@FXML
	private CallsTableViewController callsTableViewController;

	/**
	 * The controller for the bar at the top that presents the call counts.
	 */
	@FXML
	private CallsViewBarController callsViewBarController;

	/**
	 * The node that contains the different parts at the top of the calls screen.
	 */
	@FXML
	private VBox topCallsVBox;

	/**
	 * The filter view is created here, before FXML injection, so that it already exists when
	 * initialize() inserts it into topCallsVBox.
	 */
	CallsViewController(@Nonnull final SelectedCall selectedCall,
						@Nonnull final CallDao callDao,
						@Nonnull final FilterViewFactory filterViewFactory,
						@Nonnull final TaskManager taskManager,
						@Nonnull final EventBus eventBus,
						@Nonnull final BatScopeConfigManager batScopeConfigManager,
						@Nonnull final SpeciesSetRepository speciesSetRepository) {
		this.selectedCall = selectedCall;
		this.callDao = callDao;
		this.taskManager = taskManager;
		this.eventBus = eventBus;
		this.speciesSetRepository = speciesSetRepository;

		filterView = filterViewFactory.newCallsFilterView();
		setFilterView(filterView);

		dividerConfigManager = batScopeConfigManager.getDividerConfigManager();
	}

	/**
	 * Initializes the view and its bindings.
	 */
	@FXML
	private void initialize() {
		// Add the filter view to the beginning of topCallsVBox children.
		topCallsVBox.getChildren().add(0, filterView);

		filterView.setResetPreviewCountRunnable(() -> callsViewBarController.resetPreviewFilteredCallCount());
		// The table gets its items before its root becomes the master node, and the bar binding
		// exists before refreshViewData writes counts into the bar.
		initTableView();
		initMasterDetailNode();
		initBar();

		// Initialize the views data.
		refreshViewData();
	}

	/**
	 * Initializes this master detail nodes and its logic.
	 */
	private void initMasterDetailNode() {
		final DoubleProperty positionProperty = callMasterDetailPane.dividerPositionProperty();
		// The divider position is stored under the pane's FXML id, so the pane needs a stable id
		// for the position to be restored.
		dividerConfigManager.registerDividerPositionProperty(callMasterDetailPane.getId(), positionProperty);

		initMasterNode();
		initDetailNode();
	}

	/**
	 * Initializes the table view controller.
	 */
	private void initTableView() {
        callsTableViewController.setItems(filteredCalls);
	}

	/**
	 * Initializes the node that is the master for the master detail node. This will
	 * bind the correct call to the selectedCall in the globals.
	 */
	private void initMasterNode() {
		final TableView<Long> masterNode = callsTableViewController.getRoot();
		callMasterDetailPane.setMasterNode(masterNode);

		final ReadOnlyObjectProperty<Long> selectedId = masterNode.getSelectionModel().selectedItemProperty();
        // Each selection change loads the call from the DAO, and a cleared selection yields a null
        // SelectedCall value.
        selectedCall.bindTo(Bindings.createObjectBinding(() -> selectedId.get() == null ? null : callDao.getCall(selectedId.get().longValue()), new Observable[]{selectedId}));
	}

	/**
	 * Initializes the detail node of the master detail pane.
	 */
	private void initDetailNode() {
		final AnchorPane detailNode = callDetailViewController.getRoot();
		callMasterDetailPane.setDetailNode(detailNode);
	}

	/**
	 * Initializes the bar at the top of the screen that displays the call counts,
	 * with different quality information about the counts.
	 */
	private void initBar() {
		// The count is exact (CORRECT) because it is the size of the list already in memory, and
		// it updates on every change to that list.
		callsViewBarController.filteredCallCountProperty().bind(
				Bindings.createObjectBinding(() -> new CountResult(CountResult.Quality.CORRECT, filteredCalls.size()), new Observable[]{filteredCalls}));
	}

	/**
	 * Refreshes the data for this view. This includes applying the filter and
	 * refreshing the different call counts.
	 */
	public void refreshViewData() {
	    // The counts are estimated here because this runs on every view refresh, while the filter
	    // itself is applied last.
	    reloadCallsSelectedCount(true);
	    reloadCallStatusCount(true);
        reloadAllCallsCount(true);
        filterView.apply();
	}

	/**
	 * Refreshes the view.
	 */
	public void refreshView() {
        callsTableViewController.refreshView();
	}

	public void setSelectedCheckBoxes(final boolean state) {
		// Only the currently filtered calls are changed, not every call in the database.
		callDao.updateCallSelection(filteredCalls, state);
		reloadCallsSelectedCount(true);
		refreshView();
	}

	/**
	 * Reloads the number of selected calls.
	 * @param estimate If an approximation should be obtained instead of the correct value (time critical operations)
	 */
	public void reloadCallsSelectedCount(boolean estimate) {
		// The copy keeps the prepended block out of the filter view's own current filter.
		final Filter filter = filterView.getCurrentFilter().copy();
		// This restricts the count to calls that match the current filter and are also marked as
		// selected.
		filter.prepend(CallFilterBlockFactory.createSelectedFilterBlock(true, Entity.CALL));
		if(estimate) {
			this.callsViewBarController.setSelectedCallCount(callDao.countCallsEstimate(filter));
		} else {
			this.callsViewBarController.setSelectedCallCount(callDao.countCalls(filter));
		}
	}

	/**
	 * Reloads the status count.
	 * @param estimate If an approximation should be obtained instead of the correct value (time critical operations)
	 */
	public void reloadCallStatusCount(boolean estimate) {
		final Filter filter = filterView.getCurrentFilter().copy();
		filter.prepend(CallFilterBlockFactory.createStatusFilterBlock(true, Entity.CALL));

		if(estimate) {
			this.callsViewBarController.setEnabledCallCount(callDao.countCallsEstimate(filter));
		} else {
			this.callsViewBarController.setEnabledCallCount(callDao.countCalls(filter));
		}
	}

	/**
	 * Reloads the total call count.
	 * @param estimate If an approximation should be obtained instead of the correct value (time critical operations)
	 */
	public void reloadAllCallsCount(boolean estimate) {
		if(estimate) {
			// An empty block list ignores the current filter, so this counts every call.
			this.callsViewBarController.setTotalCallCount(callDao.countCallsEstimate(createFilter(Collections.emptyList())));
		} else {
			this.callsViewBarController.setTotalCallCount(callDao.countCalls(createFilter(Collections.emptyList())));
		}
	}

	/**
	 * Updates the selected call count.
	 *
	 * @param selectionChange the change in the selected call count.
	 */
	public void addToSelectionCount(int selectionChange) {
		callsViewBarController.addToSelectedCallCount(selectionChange);
	}

	/**
	 * Updates the enabled call count without updating the call status in the db.
	 * The status property of the call itself must be updated!
	 * @param selectionChange The change in enabled calls.
	 */
	public void addToStatusCountSetToApprox(int selectionChange) {
		// The bar marks the enabled count as approximate because the database is not queried
		// again.
		callsViewBarController.addToEnabledCallCountApprox(selectionChange);
	}

	/**
	 * Inverts the selection of the filtered calls.
	 */
	public void invertSelectedCheckBoxes() {
		callDao.invertCallSelection(filteredCalls);
		reloadCallsSelectedCount(true);
		refreshView();
	}

	/**
	 * Replaces the filtered calls with the given call ids and refreshes the counts.
	 * @param filteredCallIds The call Id's that should be displayed.
	 * @param sortOnly True if only a sort event occurred, otherwise false.
	 */
	public void refreshFilteredData(@Nonnull final Collection<Long> filteredCallIds, boolean sortOnly) {
		// setAll replaces the contents in one change, so the table and the bar binding each update
		// once.
		filteredCalls.setAll(filteredCallIds);
		// A sort only reorders the same ids, so the selected and enabled counts stay valid.
		if(!sortOnly) {
			reloadCallsSelectedCount(true);
			reloadCallStatusCount(true);
		}
		callsViewBarController.resetPreviewFilteredCallCount();
	}

	/**
	 * The target is the selected calls matching the current filter, queried from the database
	 * rather than read from filteredCalls.
	 */
	public void executeCallProcessTaskOnSelected(@Nonnull final CallProcessTask callProcessTask) {
		executeCallProcess(callProcessTask, getSelectedCalls());
	}

	private List<Call> getSelectedCalls() {
		final Filter filter = filterView.getCurrentFilter().copy();
		filter.prepend(CallFilterBlockFactory.createSelectedFilterBlock(true, Entity.CALL));

		return callDao.getCall(this.callDao.getCallIds(filter));
	}

	/**
	 * Executes the call process task on the given calls, or shows an error if there are none.
	 */
	private void executeCallProcess(@Nonnull final CallProcessTask callProcessTask, @Nonnull final Collection<Call> selectedCalls) {
		// With nothing to process, an error is shown and no task is registered.
		if (selectedCalls.isEmpty()) {
			CallsViewBarController.showErrorOnEmptyCallSet(callMasterDetailPane.getScene().getWindow());
		} else {
			callProcessTask.setCalls(selectedCalls);
			taskManager.registerMainTask(callProcessTask);
		}
	}

	public void executeCallProcessTaskOnFiltered(@Nonnull final CallProcessTask callProcessTask) {
		executeCallProcess(callProcessTask, getFilteredCalls());
	}

	private List<Call> getFilteredCalls() {
		// This loads the calls currently listed in the table, in table order.
		return callDao.getCall(this.filteredCalls);
	}

	public void determinePreviewCallCount(boolean estimate) {
		final FilterTask task = filterView.createDeterminePreviewCountTask(estimate);
		taskManager.registerMainTask(task);
	}

	public void applyFilter(@Nonnull final CallFilterTask task) {
		taskManager.registerMainTask(task);
	}

	/**
	 * Updates the visual count for filtered calls.
	 */
	public void refreshCallCount(final CountResult previewCallFilterCount) {
		callsViewBarController.setPreviewFilteredCallCount(previewCallFilterCount);
	}

	/**
	 * Resets the preview count of the filtered calls.
	 */
	public void restoreCallFilter() {
		callsViewBarController.resetPreviewFilteredCallCount();
	}


    public void showCallsInSequence(@Nonnull final Sequence sequence) {
		// The sequence block is built on Entity.SEQUENCE, and showCalls rebases it onto calls.
		final FilterBlock filterBlock = CallFilterBlockFactory.createSequenceIdFilterBlock(sequence, Entity.SEQUENCE);
		showCalls(Collections.singletonList(filterBlock));
	}

	/**
	 * Sets the current filter and filters the view based on that filter. Also
	 * executes the filtering of the calls.
	 *
	 * @param filterBlocks the filter blocks for the call filter.
	 */
	private void showCalls(@Nonnull final List<FilterBlock> filterBlocks) {
		final Filter tmp = createFilter(filterBlocks);

		// Add current collections to filter
		filterView.prependSelectedCollectionsFilterBlock(tmp);

		// The blocks may be built on other entities (such as SEQUENCE), so the whole filter is
		// rebased to CALL before use.
		tmp.rebase(Entity.CALL);

		// The filter is set before it is applied, so the apply runs with these blocks.
		useFilter(tmp);
		applyFilter();
	}

	/**
	 * Creates a filter based on the filter blocks that come with it.
	 *
	 * @param filterBlocks the filter blocks for the call filter.
	 * @return the created filter.
	 */
	private Filter createFilter(@Nonnull final List<FilterBlock> filterBlocks) {
		return new Filter(Entity.CALL, filterBlocks, speciesSetRepository);
	}

    public void showCall(@Nonnull final Call call) {
		final FilterBlock filterBlock = CallFilterBlockFactory.createCallIdFilterBlock(call, Entity.CALL);
		showCalls(Collections.singletonList(filterBlock));
	}


    public void showAssignedCallsInSequence(@Nonnull final Taxon taxon,
												   @Nonnull final Sequence sequence) {
		// The taxon block works on calls, while the sequence block works on sequences, and both
		// are rebased together in showCalls.
		final FilterBlock filterBlock1 = CallFilterBlockFactory.createTaxonOrdPathFilterBlock(taxon, Entity.CALL);
		final FilterBlock filterBlock2 = CallFilterBlockFactory.createSequenceIdFilterBlock(sequence, Entity.SEQUENCE);
		final List<FilterBlock> filterBlocks = new ArrayList<>(2);

		filterBlocks.add(filterBlock1);
		filterBlocks.add(filterBlock2);

		showCalls(filterBlocks);
	}

	/**
	 * Focuses the table view.
	 */
	@Override
	public void focusTableView() {
		callsTableViewController.focusTableView();
	}

	/**
	 * Shows or hides the details view. Makes sure that the divider is always
	 * positioned to show enough of the details view.
	 */
	@Override
	public void showHideDetailsView() {
		if (!this.callMasterDetailPane.isShowDetailNode()) {
			// Before the pane is shown, the divider is capped at 0.8 so the detail view gets at
			// least 20 percent. For example, a stored 0.95 becomes 0.8.
			this.callMasterDetailPane.setDividerPosition(Math.min(this.callMasterDetailPane.getDividerPosition(), 0.8));
		}
		this.callMasterDetailPane.setShowDetailNode(!callMasterDetailPane.isShowDetailNode());
	}

	public void toggleSelection() {
		// With no call selected, nothing is toggled.
		if(selectedCall.value() == null) {
			return;
		}

		final BooleanProperty selected = this.selectedCall.value().selectedProperty();

		// Only the call's property changes here, and the bar counts are not touched.
		selected.set(!selected.get());
	}

	public void toggleStatus() {
		if(selectedCall.value() == null) {
			return;
		}

		final BooleanProperty status = this.selectedCall.value().statusProperty();

		status.set(!status.get());
	}

	/**
	 * Select the next object in the list displayed by the master pane.
	 */
	public void selectNextObject(int step) {
		final TableView.TableViewSelectionModel<Long> selectionModel = callsTableViewController.getRoot().getSelectionModel();
		final int itemCount = callsTableViewController.getRoot().getItems().size();
		// Nothing to select in an empty table.
		if (itemCount == 0) {
			return;
		}

		// floorMod wraps in both directions. With 5 items, index 0 and step -1 gives 4, and index
		// 4 and step 1 gives 0. When nothing is selected the index is -1, so step 1 selects row 0.
		selectionModel.clearAndSelect(Math.floorMod(selectionModel.getSelectedIndex()+step,itemCount));
		// Scrolling to the row before the selection keeps one preceding row in view.
		callsTableViewController.getRoot().scrollTo(selectionModel.getSelectedIndex()-1);
	}

	public boolean getDetailPaneState() {
		return this.callMasterDetailPane.isShowDetailNode();
	}

	public BooleanProperty getDetailPaneStateProperty() {
		return this.callMasterDetailPane.showDetailNodeProperty();
	}
}
