package ch.wsl.batscope4.sequencesview.filter.tasks;

import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * The sequence filter view task used for applying the filter.
 */
public abstract class SequenceFilterTask extends FilterTask {
    /**
     * This field is private, so subclasses see the query result only through postEvent.
     */
    private final SequenceDao sequenceDao;

    
    protected SequenceFilterTask(
            @Nonnull      final SequenceDao sequenceDao,
            @Nonnull      final TaskBuilder taskBuilder,
            @Nonnull      final EventBus eventBus,
            @Nonnull      final Window owner
    ) {
        super(taskBuilder, eventBus, owner);
        this.sequenceDao = sequenceDao;

    }

    /**
     * Build the filter task used for determining the sequence filter result. The task
     * - calls {@link SequenceDao#getSequenceIds} to obtain a list of ids of sequences passing the filter.
     * - calls {@link #postEvent} to report the result.
     *
     * @param builder   The task is built with this builder.
     *
     * @see FilterTask
     */

    @Override
    public void buildTask(final TaskBuilder builder) {
        // The ids are fetched and reported in the same transaction. If getSequenceIds throws,
        // postEvent is never called.
        builder
                .withDatabaseTransaction()
                .withCode(() -> {
                    // Title and message are set when the code runs, not in the constructor.
                    updateTitle("Sequence Filter");
                    updateMessage("Applying");
                    // filter is the inherited field, and it must be set with setFilter before the
                    // task runs.
                    postEvent(sequenceDao.getSequenceIds(filter));
                });
    }

    /**
     * Report the list of ids of sequences passing the filter.
     *
     * @param   filteredSequenceIds  The list of ids of the sequences passing the filter.
     *
     */

    public abstract void postEvent(@Nonnull final List<Long> filteredSequenceIds);

}
