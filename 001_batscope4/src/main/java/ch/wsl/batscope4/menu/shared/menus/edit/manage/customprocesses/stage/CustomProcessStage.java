/*
 * Shared model base for stages that pair a filter with an ordered, observable list of processes;
 * the filter stays null until set, and the process list starts empty.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage;

import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.processes.view.Process;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

public abstract class CustomProcessStage implements CustomStage {

    private Filter filter;
    private ObservableList<Process> processes = FXCollections.observableArrayList();

    public final ObservableList<Process> getProcesses() {
        return processes;
    }

    /**
     * Replaces the list instance, so a list built earlier from getProcesses keeps writing to the
     * old one.
     */
    public final void setProcesses(@Nonnull final ObservableList<Process> processes) {
        this.processes = processes;
    }

    public final Filter getFilter() {
        return filter;
    }

    public final void setFilter(@Nonnull final Filter filter) {
        this.filter = filter;
    }
}
