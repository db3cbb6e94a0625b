/*
 * Counts the calls that match the current filter to drive a preview. The count runs inside a
 * database transaction, and the result is posted on the EventBus as an
 * UpdatePreviewCallFilterCountEvent. The estimate flag picks between the DAO's estimated count and
 * its exact count. The flag must be set together with the filter before the task runs.
 */
package ch.wsl.batscope4.callsview.filter.tasks;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.eventbus.events.filter.updateevents.UpdatePreviewCallFilterCountEvent;
import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class DeterminePreviewCallCountTask extends FilterTask {

    private final CallDao callDao;
    /**
     * Defaults to false, so the count is exact unless setEstimate(true) is called first;
     * CallsFilterView sets it from its own argument.
     */
    private boolean estimate = false;

    public DeterminePreviewCallCountTask(@Nonnull final CallDao callDao,
                                         @Nonnull final TaskBuilder taskBuilder,
                                         @Nonnull final EventBus eventBus,
                                         @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.callDao = callDao;
    }

    @Override
    protected void buildTask(final TaskBuilder builder){
        builder
            .withDatabaseTransaction()
            .withCode(() -> {
                updateTitle("Call Filter Preview");
                updateMessage("Determining Call Count");
                // For example, with estimate true the task calls countCallsEstimate(filter), and
                // with false it calls countCalls(filter). Either way the CountResult is posted
                // unchanged.
                CountResult count = estimate ? callDao.countCallsEstimate(filter) : callDao.countCalls(filter);
                eventBus.post(new UpdatePreviewCallFilterCountEvent(count));
            });
    }

    public boolean isEstimate() {
        return estimate;
    }
    public void setEstimate(boolean estimate) {
        this.estimate = estimate;
    }
}
