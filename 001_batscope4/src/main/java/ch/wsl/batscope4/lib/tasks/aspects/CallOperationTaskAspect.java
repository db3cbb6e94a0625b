package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.lib.tasks.context.TaskContext;

/**
 * A {@link TaskAspect} which prepares the collection of {@link Call} entities
 * processing by firing the appropriate context updates. Just a convenience
 * class for a {@link CollectionOperationTaskAspect} of {@link Call}.
 */
public final class CallOperationTaskAspect extends CollectionOperationTaskAspect<Call> {
    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // This message is shown only until super.run replaces it with the configured per-entity
        // message.
        taskContext.updateMessage("Preparing Calls");
        super.run(taskContext);
    }
}
