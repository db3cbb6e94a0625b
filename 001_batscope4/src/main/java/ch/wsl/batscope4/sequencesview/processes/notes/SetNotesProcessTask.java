/*
 * Applies one note to every processable sequence inside the task framework, writing it into each
 * sequence's notes property. The note must be given through setNotes before the task runs.
 */
package ch.wsl.batscope4.sequencesview.processes.notes;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public final class SetNotesProcessTask extends SequenceProcessTask {

	private String notes;

	SetNotesProcessTask(@Nonnull final TaskBuilder taskBuilder,
						@Nonnull final EventBus eventBus,
						@Nonnull final Window owner) {
		super(taskBuilder, eventBus, owner);
		updateTitle("Set Notes");
	}


	@Override
	protected void buildTask(final TaskBuilder builder) {
		// The builder gets a view refresh and a database transaction added ahead of the
		// per-sequence step that writes the stored note.
		builder
				.withViewRefresh()
				.withDatabaseTransaction()
				.withPerSequenceOperation(
						processableSequences,
						"Setting notes for Sequence",
						taskLogger,
						sequence -> sequence.notes().set(notes)
				);
	}

	@Override
	public boolean isCancellable() {
		return true;
	}

	public void setNotes(@Nonnull final String notes) {
		// Leading and trailing whitespace is removed, so "  dry " is stored as "dry"; a null
		// argument stays null.
		this.notes = StringUtils.trim(notes);
	}
}
