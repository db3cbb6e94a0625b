/*
 * Base for call filter tasks. buildTask sets up the run to happen inside a database transaction,
 * updates the progress title and message, and asks the CallDao for the ids of calls that match the
 * current filter. It then passes that list to postEvent, so each subclass only decides where the
 * ids are delivered.
 */
package ch.wsl.batscope4.callsview.filter.tasks;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public abstract class CallFilterTask extends FilterTask {

    private final CallDao callDao;

    protected CallFilterTask(@Nonnull final CallDao callDao,
                             @Nonnull final TaskBuilder taskBuilder,
                             @Nonnull final EventBus eventBus,
                             @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.callDao = callDao;
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withDatabaseTransaction()
                .withCode(() -> {
                    updateTitle("Call Filter");
                    updateMessage("Applying");
                    // filter is the inherited field and must be set with setFilter before the task
                    // runs, because the DAO query reads it here.
                    postEvent(callDao.getCallIds(filter));
                });
    }

    /**
     * Invoked from the task code inside the transaction, once per run, with the ids the DAO
     * returned.
     */
    protected abstract void postEvent(@Nonnull final List<Long> filteredCallIds);

}
