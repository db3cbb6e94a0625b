/*
 * Resets a project by deleting every call of its sequences and returning each sequence to an
 * unprocessed state, as a main task that cannot be cancelled. The caller must pass the project
 * through setProject before the task runs, because the code built in buildTask reads it only when
 * it executes. buildTask asks the builder for a view refresh, statistics recalculation, and
 * database and project-files transactions, then adds the reset code. For each sequence, calls are
 * removed from the database and the hash directory first, and then the sequence's processing state
 * is cleared.
 */
package ch.wsl.batscope4.projectsview.table.speciesset;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class ChangeSpeciesSetTask extends MainTask
{
    private final CallDao callDao;
    private final ProjectHashDirectory projectHashDirectory;
    private final SequenceDao sequenceDao;
    /**
     * Not set by the constructor; if setProject was not called, project.getName() in the task code
     * throws a NullPointerException.
     */
    private Project project;

    public ChangeSpeciesSetTask(@Nonnull final CallDao callDao,
                                @Nonnull final ProjectHashDirectory projectHashDirectory,
                                @Nonnull final TaskBuilder taskBuilder,
                                @Nonnull final EventBus eventBus,
                                @Nonnull final Window owner,
                                @Nonnull final SequenceDao sequenceDao)
    {
        super(taskBuilder, eventBus, owner);

        this.callDao = callDao;
        this.projectHashDirectory = projectHashDirectory;
        this.sequenceDao = sequenceDao;
    }

    @Override
    public void buildTask(final TaskBuilder builder)
    {
        builder.withViewRefresh()
               .withStatisticsRecalculation()
               .withDatabaseTransaction()
               .withProjectFilesTransaction()
               .withCode(
                   () -> {
                       updateMessage(String.format("Resetting project '%s'", project.getName()));

                       for (Long sequenceId : sequenceDao.getSequenceIdsForProject(project.getId()))
                       {
                           // Each call is deleted from the database and then from the hash
                           // directory, using the Call object fetched before its row was removed.
                           for (Call call : callDao.getCall(callDao.getCallIdsForSequence(sequenceId)))
                           {
                               callDao.deleteCall(call.getId());
                               projectHashDirectory.deleteCall(call);
                           }

                           // The sequence is loaded only after its calls are gone, and then its
                           // processing record and systems are cleared.
                           Sequence sequence = sequenceDao.getSequence(sequenceId);

                           sequence.processingHistory().performAllCallRemoval();

                           // Cutter and inspection systems become null and the classifier list is
                           // emptied, so no processing settings remain on the sequence.
                           sequence.cutterSystem().set(null);
                           sequence.inspectionSystem().set(null);
                           sequence.classifierSystems().clear();

                           sequenceDao.resetCallFields(sequenceId);
                       }
                   });
    }

    @Override
    public boolean isCancellable()
    {
        // Reports that the reset cannot be cancelled once it is started.
        return false;
    }

    public void setProject(@Nonnull final Project project)
    {
        this.project = project;
    }
}
