package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

/**
 * The sequence operation task aspect is used to run an {@code Operation<Sequence>} on a collection of sequences.
 */
public class SequenceOperationTaskAspect extends CollectionOperationTaskAspect<Sequence> {

    /**
     * Constructs a new sequence operation task aspect instance.
     */
    public SequenceOperationTaskAspect() {
    }

    /**
     * Constructs a new sequence operation task aspect instance for the given {@code progressWeight}.
     *
     * @param progressWeight progress weight of the task aspect
     */
    public SequenceOperationTaskAspect(final int progressWeight) {
        super(progressWeight);
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // Set before delegating, so this message is in place before the collection operation
        // starts.
        taskContext.updateMessage("Preparing Sequences");
        super.run(taskContext);
    }
}
