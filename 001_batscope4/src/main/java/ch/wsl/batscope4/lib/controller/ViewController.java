package ch.wsl.batscope4.lib.controller;

import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.FilterOrder;
import ch.wsl.batscope4.lib.filter.view.FilterView;

import java.util.List;

import javafx.beans.property.BooleanProperty;

import javax.annotation.Nonnull;

/**
 * Main view controller. Interacts with filter views.
 *
 */
public abstract class ViewController {
    /**
     * Filter view instance. Used for interacting with the filter views.
     */
    private FilterView filterView;

    /**
     * Inject a filterview into the controller. Must be done before any
     * other filter method is called
     * @param filterView Instance of FilterView which is available in the main view
     */
    protected void setFilterView(@Nonnull final FilterView filterView) {
        // Every other filter method dereferences filterView; calling one before this throws
        // NullPointerException.
        this.filterView = filterView;
    }

    /**
     * Returns the collectionFilterSelected property of the filter view.
     *
     * @return the collectionFilterSelected boolean property.
     */
    public final BooleanProperty collectionFilterSelectedProperty() {
        return filterView.collectionFilterSelectedProperty();
    }

    /**
     * Returns whether the fix filter is selected in the filter view.
     *
     * @return true if the fix filter is selected.
     */
    public final boolean isFilterFixed() {
        return filterView.isFixFilterSelected();
    }

    /**
     * Forwards the fix-filter selection to the filter view.
     */
    public final void setFilterFixed(boolean fixed) {
        filterView.setFixFilterSelected(fixed);
    }

    /**
     * Returns the current filter.
     *
     * @return the current filter.
     */
    public final Filter getCurrentFilter() {
        return filterView.getCurrentFilter();
    }

    /**
     * Sets the supplied filter as the current filter.
     *
     * @param filter Filter to be used.
     */
    public final void useFilter(@Nonnull final Filter filter) {
        filterView.setCurrentFilter(filter);
    }

    /**
     * Applies the filter, unless it is already applied, and disables the apply state.
     * Calls the corresponding method in the Filter View.
     */
    public final void applyFilter() {
        // The guard keeps repeated calls from applying the same filter again.
        if(!filterView.isFilterApplied()) {
            filterView.apply();
            filterView.disableApplyFilterState();
        }
    }

    /**
     * Informs the filter view that filtered data has changed. Unless the filter is fixed to block only, empty
     * or already out of sync, the out of sync state is set and a preview count is requested.
     */
    public final void filteredDataChanged() {
        // Only a synced, non-empty filter that is not fixed to block only goes out of sync. The
        // preview count is posted only on that transition, so further changes while out of sync
        // post nothing.
        if(!filterView.hasFilterFixedBlockOnly() && !filterView.isFilterEmpty() && filterView.isSynced()) {
            filterView.enableOutOfSyncState();
            filterView.postDeterminePreviewCountEvent(true);
        }
    }

    /**
     * Informs the filter view that filtered project data has changed. This method will ALWAYS set the out of sync state: enableOutOfSyncState() will
     * be called.
     */
    public final void filteredProjectDataChanged() {
        // Unlike filteredDataChanged, there are no guards and no preview count request.
        filterView.enableOutOfSyncState();
    }


    /**
     * Informs the filter view what filter has changed.
     * @param filter Instance of the filter to be changed.
     */
    public final void filterChanged(@Nonnull final Filter filter) {
        filterView.filterChanged(filter);
    }

    /**
     * Sets the filter fields order of the main view's Filter.
     *
     * @param filterOrder List of filter orders to be set.
     */
    public final void setFilterOrder(List<FilterOrder> filterOrder) {
        filterView.setFilterOrder(filterOrder);
    }

    /**
     * Sets the main table focus.
     */
    public abstract void focusTableView();

    /**
     * Shows/hides the detail view in the bottom of the main sub views.
     */
    public abstract void showHideDetailsView();
}
