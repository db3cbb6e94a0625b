/*
 * Gathers the audio file of each processable sequence from the project hash directory, then hands
 * the collected list to the builder's open-in-editor step. The per-sequence step fills wavFiles
 * while the task runs. The same list object is passed to withOpenInRaven when the task is built,
 * so that step sees whatever has been collected by the time it uses the list. Missing files are
 * logged as warnings and skipped.
 */
package ch.wsl.batscope4.sequencesview.processes.raven;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class OpenSequenceInRavenProcessTask extends SequenceProcessTask {

	private final ProjectHashDirectory projectHashDirectory;
	/**
	 * Only appended to and never cleared, so it holds the files of every run of this one instance.
	 */
	private final List<File> wavFiles;


	OpenSequenceInRavenProcessTask(@Nonnull final ProjectHashDirectory projectHashDirectory,
								   @Nonnull final TaskBuilder taskBuilder,
								   @Nonnull final EventBus eventBus,
								   @Nonnull final Window owner) {
		super(taskBuilder, eventBus, owner);
		wavFiles = new LinkedList<>();
		this.projectHashDirectory = projectHashDirectory;
		updateTitle("Open in Editor");
	}

	@Override
	protected void buildTask(final TaskBuilder builder) {
		builder
				.withPerSequenceOperation(
						processableSequences,
						"Collecting Sequence sound files",
						taskLogger,
						sequence -> {
							final File sequenceAudio = projectHashDirectory.getSequenceAudioFile(sequence);
							// With three sequences of which one has no file on disk, a warning
							// names that file and sequence id, and two files reach the editor
							// step.
							if (!sequenceAudio.exists()) {
								taskLogger.warning(
										String.format(
												"File %s for Sequence %d does not exist, skipping",
												sequenceAudio.toString(),
												sequence.getId()
										)
								);
								return;
							}
							wavFiles.add(sequenceAudio);
						}
				)
				.withOpenInRaven(wavFiles);
	}

	@Override
	public boolean isCancellable() {
		return false;
	}
}
