package ch.wsl.batscope4.sequencesview.filter.tasks;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.updateevents.UpdateSequenceFilterEvent;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * The sequence filter view task used for applying the filter.
 */
public final class ApplySequenceFilterTask extends SequenceFilterTask {

    /**
     * An ApplySequenceFilterTask is created if a sequence filter should be applied.
     *
     * @param sequenceDao  The Sequence Dao is used to get filtered sequence ids (accessing the database).
     * @param taskBuilder  The TaskBuilder is used to wrap and execute the task in a transaction.
     * @param eventBus     The event bus is used to publish the result.
     * @param owner        The owner window of the task.
     *
     * @see #postEvent(List)
     */

    public ApplySequenceFilterTask(
            @Nonnull      final SequenceDao sequenceDao,
            @Nonnull      final TaskBuilder taskBuilder,
            @Nonnull      final EventBus eventBus,
            @Nonnull final Window owner
    ) {
        // The base class keeps the DAO and calls postEvent with the ids returned by the query.
        super(sequenceDao, taskBuilder, eventBus, owner);
    }

    /**
     * Post an UpdateSequenceFilterEvent to the event bus.
     *
     * @param filteredSequenceIds   List of ids of the sequences passing the filter.
     */

    @Override
    public void postEvent(@Nonnull final List<Long> filteredSequenceIds) {
        // The sortOnly flag set on this task is forwarded unchanged, together with the ids, in the
        // event.
        eventBus.post(new UpdateSequenceFilterEvent(filteredSequenceIds, sortOnly));
    }
}
