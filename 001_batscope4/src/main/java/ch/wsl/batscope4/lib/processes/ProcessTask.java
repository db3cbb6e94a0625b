package ch.wsl.batscope4.lib.processes;

import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/***
 * Represents a process {@link MainTask}.
 */
public abstract class ProcessTask extends MainTask {

    /**
     * Constructs a new instance of {@link ProcessTask}.
     *
     * @param taskBuilder A task builder implementation
     * @param eventBus     The application event bus
     * @param owner        The owner window
     */
    protected ProcessTask(@Nonnull final TaskBuilder taskBuilder,
                       @Nonnull final EventBus eventBus,
                       @Nonnull final Window owner) {
        // Adds no state of its own. It only types a MainTask as a process task, and subclasses
        // supply the work.
        super(taskBuilder, eventBus, owner);
    }

}
