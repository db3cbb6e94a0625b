/*
 * Archives one project picked in the projects table by asking the user for an archive file,
 * checking that the location is writable, and then asking whether to keep a placeholder entry.
 * Each answer is written into the injected DetachProjectTask, and the configured flag records
 * whether every prompt was completed. Callers must call configureForProject first, then read
 * isSuccessfullyConfigured, and only then take getConfiguredTask. Collection rows are ignored, so
 * the flag stays false for them.
 */
package ch.wsl.batscope4.projectsview.bar.rowoperations.detach;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperation;
import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.util.io.DestinationFileChooser;

import java.io.File;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Archives a project: the project is exported to a {@code .bs4ar}
 * archive, after which it is removed from the current database
 * (optionally keeping a placeholder entry). Asks for the destination
 * file and whether to keep the placeholder entry before handing the
 * configured {@link DetachProjectTask} to the task manager.
 */
public final class DetachOperation implements RowOperation {

    private final Window ownerWindow;
    private final DetachProjectTask task;

    /**
     * True only after the last dialog has been confirmed with Yes or No; it is reset at the start
     * of every configuration attempt.
     */
    private boolean configured;

    DetachOperation(@Nonnull final Window owner, @Nonnull final DetachProjectTask detachProjectTask) {
        this.ownerWindow = owner;
        this.task = detachProjectTask;
        this.configured = false;
    }

    @Override
    public void configureForProject(@Nonnull final ProjectTableRow projectTableRow) {
        // Reset first, so an attempt that is cancelled or fails the checks leaves false even if an
        // earlier attempt had succeeded.
        configured = false;
        final File destFile = new DestinationFileChooser("",
                "BatScope 4 Archive", "*.bs4ar", projectTableRow.getProjectName())
                    .openChooserDialog(ownerWindow);
        // A null file means the chooser was dismissed, so the attempt ends unconfigured.
        if (destFile == null) {
            return;
        }
        // Rejects the choice if the parent directory cannot be written, or if an existing target
        // file cannot be overwritten.
        if (!destFile.getParentFile().canWrite() || (destFile.exists() && !destFile.canWrite())) {
            final Alert error = new Alert(Alert.AlertType.ERROR, "Selected file or directory is not writable. Please check permissions or choose a different location.");
            error.initOwner(ownerWindow);
            error.showAndWait();
            return;
        }

        // The task receives the project and file before the last prompt, so a cancel there still
        // leaves these values set while configured stays false.
        task.setProject(projectTableRow.getProject());
        task.setDestinationFile(destFile);

        // Runs the dialog on the FX application thread and hands its boolean back as the
        // configured state.
        configured = PlatformUtils.runOnFxApplicationThreadWithResult(() -> {
            final ButtonType yesButton = new ButtonType("Yes", ButtonBar.ButtonData.OK_DONE);
            // Yes and No both carry OK_DONE, so the check below accepts either one. Cancel carries
            // CANCEL_CLOSE and therefore yields false.
            final ButtonType noButton = new ButtonType("No", ButtonBar.ButtonData.OK_DONE);
            final Alert dialog = new Alert(Alert.AlertType.CONFIRMATION,
                    "Would you like to keep a placeholder entry for the archived project in the projects view?",
                    ButtonType.CANCEL, yesButton, noButton);
            ((Button) dialog.getDialogPane().lookupButton(yesButton)).setDefaultButton(false);
            ((Button) dialog.getDialogPane().lookupButton(noButton)).setDefaultButton(true);
            dialog.setTitle("Archive Project");
            dialog.setHeaderText("Keep placeholder entry?");
            dialog.initOwner(ownerWindow);
            final Optional<ButtonType> result = dialog.showAndWait();
            // For example, choosing No gives OK_DONE, so keepProjectEntry becomes false and the
            // method returns true. Choosing Cancel or closing the dialog returns false.
            if (result.isPresent() && result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                task.setKeepProjectEntry(result.get().equals(yesButton));
                return true;
            }
            return false;
        });
    }

    @Override
    public void configureForCollection(@Nonnull final CollectionTableRow collectionTableRow) {
        // not needed
    }

    @Override
    public boolean isSuccessfullyConfigured() {
        return configured;
    }

    @Override
    public MainTask getConfiguredTask() {
        return task;
    }
}
