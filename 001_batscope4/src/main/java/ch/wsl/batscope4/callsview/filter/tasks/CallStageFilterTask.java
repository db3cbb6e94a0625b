/*
 * Call filter task that hands the filtered ids straight to a FilteredIdsConsumer instead of
 * posting an event.
 */
package ch.wsl.batscope4.callsview.filter.tasks;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.lib.processes.custom.filter.FilteredIdsConsumer;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class CallStageFilterTask extends CallFilterTask {

    /**
     * Not final and not set in the constructor. setFilteredIdsConsumer must be called before the
     * task runs.
     */
    private FilteredIdsConsumer filteredIdsConsumer;

    public CallStageFilterTask(@Nonnull final CallDao callDao,
                               @Nonnull final TaskBuilder taskBuilder,
                               @Nonnull final EventBus eventBus,
                               @Nonnull final Window owner) {
        super(callDao, taskBuilder, eventBus, owner);
    }

    public void setFilteredIdsConsumer(@Nonnull final FilteredIdsConsumer filteredIdsConsumer) {
        this.filteredIdsConsumer = filteredIdsConsumer;
    }

    @Override
    protected void postEvent(@Nonnull final List<Long> filteredCallIds) {
        // Throws NullPointerException if no consumer was set, since the field is dereferenced
        // directly.
        filteredIdsConsumer.setFilteredIds(filteredCallIds);
    }

}
