/*
 * Deletes the processable sequences one at a time, inside both a project files transaction and a
 * database transaction, with a view refresh. Each sequence's database record is removed first. Its
 * audio file in the project hash directory is removed only when no other sequence of the same
 * project still has the same content hash.
 */
package ch.wsl.batscope4.sequencesview.processes.file;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class DeleteSequencesProcessTask extends SequenceProcessTask {

    private final ProjectHashDirectory projectHashDirectory;
    private final SequenceDao sequenceDao;

    DeleteSequencesProcessTask(
            @Nonnull final ProjectHashDirectory projectHashDirectory,
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner
    ) {
        super(taskBuilder, eventBus, owner);
        this.projectHashDirectory = projectHashDirectory;
        this.sequenceDao = sequenceDao;
        updateTitle("Delete Sequences");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withViewRefresh()
                .withProjectFilesTransaction()
                .withDatabaseTransaction()
                .withPerSequenceOperation(processableSequences, "Deleting Sequence", taskLogger, sequence -> {
                    // delete sequence data from database
                    sequenceDao.deleteSequence(sequence.getId());

                    // delete sequence only from filesystem if no other imported file still references it
                    final byte[] hash = sequence.getSequenceHash();
                    final Integer projectId = sequence.getSequenceParentData().getProjectId();
                    // The row is already deleted before this lookup, so the lookup no longer finds
                    // the sequence itself. Sequences with identical hashes share one file, which
                    // is kept until the last of them is deleted.
                    final boolean hashIsStillUsed = sequenceDao.isHashUsedInProject(hash, projectId);
                    if (!hashIsStillUsed) {
                        projectHashDirectory.deleteSequence(sequence);
                    }

                });
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

}
