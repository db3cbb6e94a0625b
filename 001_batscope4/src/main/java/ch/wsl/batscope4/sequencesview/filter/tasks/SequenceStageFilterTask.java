package ch.wsl.batscope4.sequencesview.filter.tasks;

import ch.wsl.batscope4.lib.processes.custom.filter.FilteredIdsConsumer;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * The sequence filter task passing the filtered sequence ids to a {@link FilteredIdsConsumer}.
 */
public final class SequenceStageFilterTask extends SequenceFilterTask {

    /**
     * The constructor does not set this field. setFilteredIdsConsumer must be called before the
     * task runs, or postEvent throws a NullPointerException.
     */
    private FilteredIdsConsumer filteredIdsConsumer;

    /**
     * A SequenceStageFilterTask is created if a sequence filter should be applied.
     *
     * @param sequenceDao  The Sequence Dao is used to get filtered sequence ids (accessing the database).
     * @param taskBuilder  The TaskBuilder is used to wrap and execute the task in a transaction.
     * @param eventBus     The event bus of the task.
     * @param owner        The owner window of the task.
     *
     * @see #postEvent(List)
     */

    public SequenceStageFilterTask(
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner
    ) {
        // The event bus is still passed to the base class, although postEvent here does not use
        // it.
        super(sequenceDao, taskBuilder, eventBus, owner);
    }

    /**
     * Set the consumer receiving the filtered sequence ids.
     *
     * @param filteredIdsConsumer the consumer of the filtered ids
     */
    public void setFilteredIdsConsumer(@Nonnull final FilteredIdsConsumer filteredIdsConsumer){
        this.filteredIdsConsumer = filteredIdsConsumer;
    }

    /**
     * Pass the filtered sequence ids to the filtered ids consumer.
     *
     * @param filteredSequenceIds   List of ids of the sequences passing the filter.
     */

    @Override
    public void postEvent(@Nonnull final List<Long> filteredSequenceIds) {
        // Unlike ApplySequenceFilterTask, nothing is posted to the event bus and sortOnly is not
        // passed on. The consumer receives the ids directly.
        filteredIdsConsumer.setFilteredIds(filteredSequenceIds);
    }
}
