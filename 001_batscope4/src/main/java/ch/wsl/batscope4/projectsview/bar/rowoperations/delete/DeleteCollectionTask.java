package ch.wsl.batscope4.projectsview.bar.rowoperations.delete;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.projectsview.project.collection.Collection;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDao;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Deletes a collection from its parent project, including all contained sequences. Sequence files are deleted from disk
 * only if their hash is no longer used in the project.
 * This task is not cancellable.
 *
 * @apiNote A new instance must be created for each run, because the task is not reentrant.
 */
public final class DeleteCollectionTask extends MainTask {

    /**
     * The DAO used to interface with the database and shared across tasks.
     */
    private final CollectionDao collectionDao;

    /**
     * Directory holding the binary contents of the project file from which to delete the collection
     */
    private final ProjectHashDirectory projectHashDirectory;

    /**
     * The DAO used to interface with the database and shared across tasks.
     */
    private final SequenceDao sequenceDao;

    /**
     * The collection to delete.
     */
    private Collection collection;

    /**
     * Total estimated work: 2 for each sequence + 10 for the collection deletion
     */
    private int totalWork;

    /**
     * Cumulative work done
     */
    private int workDone;

    /**
     * Constructs a new {@code DeleteCollectionTask} with the given dependencies
     *
     * @param collectionDao        for removing collection rows from the database
     * @param sequenceDao          for looking up the sequences that are children of the selected collection
     * @param projectHashDirectory for deleting sequence contents corresponding to the selected collection
     * @param taskBuilder          the source of tasks for which logic to run as this thread
     * @param eventBus             for posting events such as status updates
     * @param owner                for the progress dialog window to belong to
     */
    DeleteCollectionTask(@Nonnull final CollectionDao collectionDao,
                         @Nonnull final SequenceDao sequenceDao,
                         @Nonnull final ProjectHashDirectory projectHashDirectory,
                         @Nonnull final TaskBuilder taskBuilder,
                         @Nonnull final EventBus eventBus,
                         @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        updateTitle("Delete Collection");
        this.collectionDao = collectionDao;
        this.sequenceDao = sequenceDao;
        this.projectHashDirectory = projectHashDirectory;
    }

    /**
     * The code runs with a project files transaction and a database transaction, so removing
     * sequence files and the collection row are part of one run.
     */
    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withViewRefresh()
               .withProjectFilesTransaction()
               .withDatabaseTransaction()
               .withCode(() -> {
                   // setCollection must have been called before the task runs; otherwise
                   // collection is null here.
                   updateMessage(String.format("Deleting collection %s", collection.getName()));

                   final List<Long> affectedSequences = sequenceDao.getSequenceIdsForCollection(collection.getId());

                   for (final Long sequenceId : affectedSequences) {
                       updateProgress(workDone, totalWork);
                       final Sequence sequence = sequenceDao.getSequence(sequenceId);
                       sequenceDao.deleteSequence(sequenceId);
                       // Several sequences of one project may share one stored hash. The file is
                       // removed only when no sequence in the same project still uses that hash.
                       if (!sequenceDao.isHashUsedInProject(sequence.getSequenceHash(), sequence.getSequenceParentData().getProjectId())) {
                           projectHashDirectory.deleteSequence(sequence);
                       }
                       workDone++;
                   }
                   final int tmp = affectedSequences.size();
                   // For example, 4 sequences give 4 * 2 + 10 = 18 units of work.
                   totalWork = tmp * 2 + 10;
                   // DB delete
                   collectionDao.deleteCollection(collection);
                   // Run selection callback
                   collection.selectedProperty()
                             .set(false);
                   // Adds the second unit per sequence, so with 4 sequences workDone reaches 8 of
                   // 18.
                   workDone += tmp;
                   updateProgress(workDone, totalWork);
               });

        updateProgress(totalWork, totalWork);
    }

    @Override
    public boolean isCancellable() {
        // Not cancellable, because deletion spans the database and files on disk.
        return false;
    }

    /**
     * Setter called before the task runs to hold the collection to delete
     *
     * @param collection the collection to delete
     */
    public void setCollection(@Nonnull final Collection collection) {
        // Holds per-run state, so each instance serves exactly one collection.
        this.collection = collection;
    }
}
