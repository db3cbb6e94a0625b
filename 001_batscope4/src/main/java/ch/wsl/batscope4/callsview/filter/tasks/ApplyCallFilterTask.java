/*
 * Concrete call filter task that publishes its result on the shared EventBus. The ids found by the
 * inherited query are posted as an UpdateCallFilterEvent, together with the sortOnly flag
 * inherited from FilterTask.
 */
package ch.wsl.batscope4.callsview.filter.tasks;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.eventbus.events.filter.updateevents.UpdateCallFilterEvent;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class ApplyCallFilterTask extends CallFilterTask {

    public ApplyCallFilterTask(@Nonnull final CallDao callDao,
                               @Nonnull final TaskBuilder taskBuilder,
                               @Nonnull final EventBus eventBus,
                               @Nonnull final Window owner) {
        super(callDao, taskBuilder, eventBus, owner);
    }

    @Override
    public void postEvent(@Nonnull final List<Long> filteredCallIds) {
        // sortOnly is whatever was set through setSortOnly before the task ran; CallsFilterView
        // sets it when it builds the apply event.
        eventBus.post(new UpdateCallFilterEvent(filteredCallIds, sortOnly));
    }

}
