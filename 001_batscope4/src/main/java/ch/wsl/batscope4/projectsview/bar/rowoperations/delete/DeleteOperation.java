package ch.wsl.batscope4.projectsview.bar.rowoperations.delete;

import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperation;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Row operation that deletes the focused project or collection after asking the user for confirmation.
 */
public final class DeleteOperation implements RowOperation {

    private final DeleteCollectionTask collectionTask;

    private final DeleteProjectTask projectTask;

    private final Window window;

    /**
     * Stays null until a configure call succeeds, which isSuccessfullyConfigured relies on.
     */
    private MainTask task;

    /**
     * Constructs a new {@code DeleteOperation} with the given tasks
     *
     * @param window         the owner of the confirmation dialogs
     * @param projectTask    the task used to delete a project
     * @param collectionTask the task used to delete a collection
     */
    DeleteOperation(@Nonnull final Window window,
                    @Nonnull final DeleteProjectTask projectTask,
                    @Nonnull final DeleteCollectionTask collectionTask) {
        this.window = window;
        this.projectTask = projectTask;
        this.collectionTask = collectionTask;
    }

    /**
     * Configure this task to run for the given Project table row.
     *
     * @param projectTableRow the PROJECT to delete
     *
     * @apiNote If this project is NOT detached, ask the user if they are certain they wish to delete the project
     */
    @Override
    public void configureForProject(@Nonnull final ProjectTableRow projectTableRow) {
        // Detached projects are deleted without a prompt. DeleteProjectTask removes only their
        // database entry and leaves their files on disk.
        final Project project = projectTableRow.getProject();
        if (!project.detachedProperty()
                    .get()) {
            final Optional<ButtonType> result = askForConfirmation("project");
            // Closing the dialog without pressing a button gives an empty result, which is treated
            // like cancel. The task then stays null.
            if (!result.isPresent() || result.get() != ButtonType.OK) {
                return;
            }
        }
        projectTask.setProject(project);
        task = projectTask;
    }

    /**
     * Configure this task to run for the given Collection table row.
     *
     * @param collectionTableRow the COLLECTION to delete
     *
     * @apiNote Always ask the user if they are certain they wish to delete the collection
     */
    @Override
    public void configureForCollection(@Nonnull final CollectionTableRow collectionTableRow) {
        final Optional<ButtonType> result = askForConfirmation("collection");
        // Only an explicit OK configures the task. Cancel or closing the dialog leaves it null.
        if (result.isPresent() && result.get() == ButtonType.OK) {
            collectionTask.setCollection(collectionTableRow.getCollection());
            task = collectionTask;
        }
    }

    @Override
    public boolean isSuccessfullyConfigured() {
        return task != null;
    }

    /**
     * Returns the task to run
     *
     * @return the task to run
     */
    @Override
    public MainTask getConfiguredTask() {
        return task;
    }

    /**
     * Asks the user whether they are certain of their deletion plans.
     *
     * @param objectName the word describing the object to delete that is being acted upon
     * @return the user's choice as a JavaFX button type
     */
    private Optional<ButtonType> askForConfirmation(@Nonnull final String objectName) {
        final Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.initOwner(window);
        alert.setTitle("Delete focused " + objectName);
        alert.setHeaderText("Delete " + objectName + "?");
        alert.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.QUESTION_CIRCLE));
        final String content = "Do you really want to delete the focused " + objectName + " and all its data?" + " This action cannot be undone.";
        alert.setContentText(content);
        // Blocks until the dialog closes, so configuration is finished before the caller checks
        // the result. Must run on the JavaFX application thread.
        return alert.showAndWait();
    }
}
