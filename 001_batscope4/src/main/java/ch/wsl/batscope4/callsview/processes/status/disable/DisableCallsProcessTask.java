/*
 * Builds the task that marks the chosen calls as disabled and invalidates the classification of
 * their sequences. The constructor sets the task's title. buildTask then adds to the builder, in
 * order, the view-refresh, database-transaction and statistics-recalculation options, one bulk
 * status update over all calls, and a per-call step. The calls come from the inherited
 * processableCalls field.
 */
package ch.wsl.batscope4.callsview.processes.status.disable;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.processes.CallProcessTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import java.util.stream.Collectors;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class DisableCallsProcessTask extends CallProcessTask {

    private final CallDao callDao;
    private final SequenceDao sequenceDao;

    public DisableCallsProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                   @Nonnull final EventBus eventBus,
                                   @Nonnull final Window owner,
                                   @Nonnull final CallDao callDao,
                                   @Nonnull final SequenceDao sequenceDao) {
        super(taskBuilder, eventBus, owner);
        this.callDao = callDao;
        this.sequenceDao = sequenceDao;
        updateTitle("Disable Calls");
    }

    @Override
    public void buildTask(final TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withDatabaseTransaction()
                .withStatisticsRecalculation()
                .withCode(() -> {
                    // Collects the id of every processable call into one list and writes them all
                    // in a single DAO call with the status flag false. An empty list is still
                    // passed to the DAO.
                    callDao.updateCallStatusInDB(processableCalls.stream()
                            .map(Call::getId)
                            .collect(Collectors.toList()), false);
                })
                .withPerCallOperation(processableCalls, "Disable Calls", call -> {
                    // Looks up each call's sequence by id and invalidates its classification, so
                    // two calls from the same sequence trigger that invalidation twice.
                    sequenceDao.getSequence(call.getSequenceId())
                            .processingHistory().performClassificationInvalidation();
                });
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
