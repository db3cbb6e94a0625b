/*
 * Base for background tasks that work on a set of calls. The caller passes calls in through
 * setCalls before the task runs, and subclasses read them from processableCalls.
 */
package ch.wsl.batscope4.callsview.processes;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.lib.processes.ProcessTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public abstract class CallProcessTask extends ProcessTask {
    protected final Collection<Call> processableCalls = new ArrayList<>(1000);

    protected CallProcessTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus, @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
    }

    public final void setCalls(@Nonnull final Collection<Call> callsToBeProcessed) {
        // Adds to the held calls rather than replacing them. Calling this twice therefore
        // processes both sets, and duplicates are kept.
        processableCalls.addAll(callsToBeProcessed);
    }
}
