/*
 * Abstract base for sequence process tasks that holds the sequences a task works on. The subclass
 * constructor passes its builder, event bus and owner window up to ProcessTask, and the list is
 * filled through setSequences.
 */
package ch.wsl.batscope4.sequencesview.processes;

import ch.wsl.batscope4.lib.processes.ProcessTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Abstract {@link ch.wsl.batscope4.lib.processes.ProcessTask} class
 * <p>
 * Provides a list of {@link Sequence}s.
 */
public abstract class SequenceProcessTask extends ProcessTask {

	/**
	 * The capacity of 1000 only presizes the list, which grows past that as needed.
	 */
	protected final List<Sequence> processableSequences = new ArrayList<>(1000);

	protected SequenceProcessTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus, @Nonnull final Window owner) {
		super(taskBuilder, eventBus, owner);
	}

	/**
	 * Appends to the existing list rather than replacing it, so a second call adds to the first
	 * batch and duplicate sequences are kept.
	 */
	public final void setSequences(@Nonnull final Collection<Sequence> sequencesToBeProcessed) {
		processableSequences.addAll(sequencesToBeProcessed);
	}

}
