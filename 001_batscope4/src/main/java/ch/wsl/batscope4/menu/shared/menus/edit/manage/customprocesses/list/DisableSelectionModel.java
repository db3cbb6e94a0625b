/*
 * Every select or clear method does nothing, and every query reports no selection, so a list view
 * using this model never highlights a row. The selected index and item properties inherited from
 * MultipleSelectionModel are never set here.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.MultipleSelectionModel;

/**
 * Selection model for display-only list views: every select request is ignored, so no row is ever
 * selected.
 */
public class DisableSelectionModel<T> extends MultipleSelectionModel<T> {

    @Override
    public ObservableList<Integer> getSelectedIndices() {
        // An empty, unmodifiable list that never changes, so listeners attached to it never fire.
        return FXCollections.emptyObservableList();
    }

    @Override
    public ObservableList<T> getSelectedItems() {
        return FXCollections.emptyObservableList();
    }

    /**
     * Also covers the varargs form; every index passed is ignored.
     */
    @Override
    public void selectIndices(final int index, final int... indices) {
        // nothing is ever selected
    }

    @Override
    public void selectAll() {
        // nothing is ever selected
    }

    @Override
    public void selectFirst() {
        // nothing is ever selected
    }

    @Override
    public void selectLast() {
        // nothing is ever selected
    }

    @Override
    public void clearAndSelect(final int index) {
        // nothing is ever selected
    }

    @Override
    public void select(final int index) {
        // nothing is ever selected
    }

    @Override
    public void select(final T obj) {
        // nothing is ever selected
    }

    @Override
    public void clearSelection(final int index) {
        // nothing is selected, so there is nothing to clear
    }

    @Override
    public void clearSelection() {
        // nothing is selected, so there is nothing to clear
    }

    /**
     * Matches the empty lists above: false for any index, even one out of range.
     */
    @Override
    public boolean isSelected(final int index) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always true, because every select call is ignored.
        return true;
    }

    @Override
    public void selectPrevious() {
        // nothing is ever selected
    }

    @Override
    public void selectNext() {
        // nothing is ever selected
    }
}
