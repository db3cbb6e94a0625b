package ch.wsl.batscope4.projectsview.bar.rowoperations.delete;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Removes the given project from the database and, unless the project is detached, deletes its project file and
 * hash directory contents.
 * <p>
 * This task is not cancellable.
 *
 * @apiNote A new instance must be created for each run, because the task is not reentrant
 */
public final class DeleteProjectTask extends MainTask {

    /**
     * Directory holding the binary contents of the project file to delete
     */
    private final ProjectHashDirectory projectHashDirectory;

    /**
     * The repository holding and serving projects
     */
    private final ProjectRepository projectRepository;

    /**
     * The project to delete.
     */
    private Project project;

    /**
     * Constructs a new {@code DeleteProjectTask} with the given {@code  ProjectRepository} instance and project hash directory bean
     *
     * @param projectRepository    for deleting project rows from the database
     * @param projectHashDirectory for deleting all contents corresponding to given project file
     * @param taskBuilder          the source of tasks for which logic to run as this thread
     * @param eventBus             for posting events such as status updates
     * @param owner                for the progress dialog window to belong to
     */
    DeleteProjectTask(@Nonnull final ProjectRepository projectRepository,
                      @Nonnull final ProjectHashDirectory projectHashDirectory,
                      @Nonnull final TaskBuilder taskBuilder,
                      @Nonnull final EventBus eventBus,
                      @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        updateTitle("Delete Project");
        this.projectRepository = projectRepository;
        this.projectHashDirectory = projectHashDirectory;
    }

    /**
     * Setter called before the task runs to hold the project to delete
     *
     * @param project the project to delete
     */
    public void setProject(@Nonnull final Project project) {
        this.project = project;
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withViewRefresh()
               .withDatabaseTransaction()
               .withCode(() -> {
                   // setProject must have been called before the task runs; otherwise project is
                   // null here.
                   updateMessage(String.format("Deleting project '%s'", project.getName()));
                   // Progress is counted out of 100: 0 at the start, 50 after the database delete,
                   // 75 after file removal.
                   taskContext.updateProgress(0L, 100L);
                   // The database entry is removed for every project, detached or not.
                   projectRepository.deleteProjectInDatabaseOnly(project);
                   final int halfWorkDone = 50;
                   updateProgress(halfWorkDone, 100L);
                   // A detached project keeps its project file and hash directory. Only attached
                   // projects lose their files.
                   if (!project.detachedProperty()
                               .get()) {
                       // Clears the hash directory contents for this project file first, then
                       // deletes the file itself.
                       projectHashDirectory.delete(project.getProjectFile());
                       project.getProjectFile()
                              .delete();
                   }
                   final int threeFourthsWorkDone = 75;
                   updateProgress(threeFourthsWorkDone, 100L);
               });

    }

    @Override
    public boolean isCancellable() {
        // Not cancellable, because the database entry and the files are removed in one run.
        return false;
    }
}
