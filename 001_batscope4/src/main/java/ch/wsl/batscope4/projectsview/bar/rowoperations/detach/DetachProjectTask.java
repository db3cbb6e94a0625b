/*
 * Archives a project as one built task with three stages: export the project's data over a
 * database transaction, move the project directory to the chosen file, and then update the local
 * database. The project, destination and keep flag must be set through the setters before the task
 * is built. A connection field passes the transaction's connection on to the archive step. If the
 * run fails, the project's detach directory is cleaned up.
 */
package ch.wsl.batscope4.projectsview.bar.rowoperations.detach;

import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.BatScopeCopyManager;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;

/**
 * Archives a whole project: the project's data is written to CSV
 * files, the project directory is moved to the archive location, and
 * finally the project disappears from the local database (optionally
 * keeping a placeholder entry flagged as detached).
 */
public final class DetachProjectTask extends MainTask {

    private final ProjectRepository repository;

    /**
     * Filled by the transaction callback in buildTask and read by archive, so that callback must
     * run before archive.
     */
    private Connection connection;
    private File destFile;
    /**
     * Defaults to false when the setter is never called, in which case no placeholder row is
     * written back.
     */
    private boolean keepProjectEntry;
    private Project project;

    DetachProjectTask(@Nonnull final ProjectRepository repository,
                      @Nonnull final TaskBuilder taskBuilder,
                      @Nonnull final EventBus eventBus,
                      @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        updateTitle("Archive Project");
        this.repository = repository;
    }

    public void setProject(@Nonnull final Project project) {
        this.project = project;
    }

    public void setDestinationFile(final File destFile) {
        this.destFile = destFile;
    }

    void setKeepProjectEntry(final boolean keepProjectEntry) {
        this.keepProjectEntry = keepProjectEntry;
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        // archive reads the connection that the preceding transaction callback stores. cleanup is
        // registered last, so the database rows are changed only after the export and the move.
        builder.withCode(0, () -> updateMessage(String.format("Archiving project '%s'", project.getName())))
               .withViewRefresh()
               .withUnsuccessfulCleanupCode(() -> project.getProjectFile().cleanDetachDirectory())
               .withDatabaseTransaction(con -> connection = con)
               .withCode(9, () -> archive(connection))
               .withCode(this::cleanup);
    }

    /**
     * The old destination is removed first because FileUtils.moveDirectory refuses an existing
     * target.
     */
    private void archive(@Nonnull final Connection con) throws SQLException, IOException {
        // replace any existing destination, export the project data, then move the project directory there
        FileUtils.deleteQuietly(destFile);
        final BatScopeCopyManager copyManager = new BatScopeCopyManager(con);
        copyManager.writeToCsvFiles(project, this::updateProgress);
        FileUtils.moveDirectory(project.getProjectFile().getFile(), destFile);
    }

    private void cleanup() {
        // Progress moves through 1/3, 2/3 and 3/3 as the delete, the optional reinsert and the end
        // are reached.
        updateProgress(1, 3);
        repository.deleteProjectInDatabaseOnly(project);
        updateProgress(2, 3);
        // Keeping the entry means inserting the just-deleted project again and marking it as
        // detached.
        if (keepProjectEntry) {
            repository.insertProjectInDatabaseOnly(project);
            repository.updateDetachedInDatabaseOnly(project, true);
        }
        updateProgress(3, 3);
    }

    @Override
    public boolean isCancellable() {
        return false;
    }
}
