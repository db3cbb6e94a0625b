package ch.wsl.batscope4.sequencesview.filter.tasks;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.updateevents.UpdatePreviewSequenceFilterCountEvent;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * The sequence filter view task used for determining the preview sequence count.
 */
public final class DeterminePreviewSequenceCountTask extends FilterTask {
    private final SequenceDao sequenceDao;
    /**
     * Counting is exact by default. The flag must be set before the task runs.
     */
    private       boolean     estimate = false;

    /**
     * A DeterminePreviewSequenceCountTask is created when
     * - a preview count should be determined or
     * - an estimate of the preview count is needed.
     *
     * @param sequenceDao  The Sequence Dao is used to count the filtered sequences (accessing the database).
     * @param taskBuilder  The TaskBuilder is used to wrap and execute the task in a transaction.
     * @param eventBus     The event bus is used to publish the result.
     * @param owner        The owner window of the task.
     *
     * @see SequenceDao#countSequences(Filter)
     * @see SequenceDao#countSequencesEstimate(Filter)
     */
    
    public DeterminePreviewSequenceCountTask(
            @Nonnull      final SequenceDao sequenceDao,
            @Nonnull      final TaskBuilder taskBuilder,
            @Nonnull      final EventBus eventBus,
            @Nonnull      final Window  owner
    ) {
        super(taskBuilder, eventBus, owner);
        this.sequenceDao = sequenceDao;
        // The title is set once at construction. SequenceFilterTask, by contrast, sets its title
        // inside the task code.
        updateTitle("Sequence Filter Preview Count");
    }

    /**
     * Build the task used for determining the (estimate of) the preview sequence count. The task
     * - calls {@link SequenceDao#countSequences(Filter)} or {@link SequenceDao#countSequencesEstimate(Filter)}
     *   to obtain the sequence count or an estimate.
     * - posts the event {@link UpdatePreviewSequenceFilterCountEvent} to the event bus.
     *
     * @param builder   The task is built with this builder.
     *
     * @see #setEstimate(boolean)
     * @see FilterTask
     */

    @Override
    public void buildTask(final TaskBuilder builder) {
        // Counting and posting run inside one transaction. If the count query throws, no count
        // event is posted.
        builder
                .withDatabaseTransaction()
                .withCode(() -> {
                    updateMessage("Determining Preview Sequence Count");
                    // The lambda reads the field when the code runs, not when buildTask is called.
                    // A later setEstimate therefore still decides which DAO method is used.
                    CountResult count = estimate
                            ? sequenceDao.countSequencesEstimate(filter)
                            : sequenceDao.countSequences(filter);
                    // The CountResult is posted as returned, whether it is an exact count or an
                    // estimate.
                    eventBus.post(new UpdatePreviewSequenceFilterCountEvent(count));
                });
    }

    /**
     * Is an estimate used instead of an exact value? If an exact value is used, {@link SequenceDao#countSequences(Filter)} will be called.
     *
     * @see UpdatePreviewSequenceFilterCountEvent
     */

    public boolean isEstimate() {
        return estimate;
    }

    /**
     * Set, if an estimate of the preview count should be computed or not.
     * If an exact value is used (<code>estimate</code> is <code>false</code>),
     * {@link SequenceDao#countSequences} will be called.
     * An estimate involves calling {@link SequenceDao#countSequencesEstimate} .
     *
     * @param   estimate  If <code>true</code>, an estimate instead of an exact value is used.
     *
     * @see UpdatePreviewSequenceFilterCountEvent
     */

    public void setEstimate(boolean estimate) {
        this.estimate = estimate;
    }
}
