/*
 * Task behind the "List" process. For each processable sequence it resolves the sequence's audio
 * file from the project hash directory and keeps it in a list if it exists on disk. That list is
 * then handed to the builder's action step labelled "Sequences". A missing file is logged as a
 * warning and that sequence is skipped, so the task does not fail. The list is passed to
 * withAction while the task is being built, before the per-sequence step has added anything to it.
 */
package ch.wsl.batscope4.sequencesview.processes.action;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class AudiofileActionProcessTask extends SequenceProcessTask {
    private final ProjectHashDirectory projectHashDirectory;
    /**
     * Filled only by the per-sequence step below. It starts empty for each task instance and
     * nothing here clears it.
     */
    private final List<File> wavFiles = new LinkedList<>();

    AudiofileActionProcessTask(@Nonnull final ProjectHashDirectory projectHashDirectory,
                               @Nonnull final TaskBuilder taskBuilder,
                               @Nonnull final EventBus eventBus,
                               @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.projectHashDirectory = projectHashDirectory;
        this.updateTitle("List");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withPerSequenceOperation(this.processableSequences,
                        "Collecting Sequence sound files",
                        this.taskLogger,
                (sequence) -> {
                    final File sequenceAudio = this.projectHashDirectory.getSequenceAudioFile(sequence);
                    // A missing file only logs and returns from the lambda, so the remaining
                    // sequences are still collected.
                    if (!sequenceAudio.exists()) {
                        this.taskLogger.warning(String.format("File %s for Sequence %d does not exist, skipping", sequenceAudio.toString(), sequence.getId()));
                        return;
                    }
                    this.wavFiles.add(sequenceAudio);
                })
                .withAction(wavFiles, "Sequences");

    }

    @Override
    public boolean isCancellable() {
        return false;
    }
}
