/*
 * Runs the startup workspace chooser and returns the chosen workspace path. After the user
 * confirms a selection, it first deletes a failed upgrade directory. It then asks at most one
 * question: whether to finish or abort a pending database upgrade, or, if there is none, whether
 * to delete a leftover backup or restore it. Quitting or confirming without a selection closes the
 * data source and halts the JVM, so callers only ever get a non-null path back.
 */
package ch.wsl.batscope4.workspaces;

import ch.wsl.batscope4.lib.config.workspaces.WorkspacesManager;
import ch.wsl.batscope4.lib.persistence.db.DataSourceFactory;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorkspacesDialog {

    private static final Logger logger = LoggerFactory.getLogger(WorkspacesDialog.class.getName());

    /**
     * The view supplies both the selection and the validity binding that enables OK, and open()
     * gives it the dialog before showing it.
     */
    private final WorkspacesDialogView workspacesDialogView;

    public WorkspacesDialog(@Nonnull final WorkspacesDialogView workspacesDialogView) {
        this.workspacesDialogView = workspacesDialogView;
    }


    /**
     * Blocks until the user answers: "Finish upgrade" (YES) runs the upgrade and "Abort upgrade"
     * (NO) deletes the upgrade folder. An empty result changes nothing on disk.
     */
    private void askUserForUpgrade(Path workspace) {

        Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
        ButtonType yesButton = new ButtonType("Finish upgrade", ButtonBar.ButtonData.YES);
        ButtonType noButton = new ButtonType("Abort upgrade", ButtonBar.ButtonData.NO);
        dialog.getButtonTypes().setAll(yesButton, noButton);

        dialog.setTitle("Upgrade workspace");
        dialog.setHeaderText("Upgrade workspace?");
        dialog.setContentText("This workspace has recently been upgraded to a new postgres version. Would you like to finish the upgrade and open this workspace with the new version?" +
                "A backup of the old version will be created.");

        Optional<ButtonType> result = dialog.showAndWait();

        if (result.isPresent()) {
            if (result.get().getButtonData() == ButtonBar.ButtonData.YES) {
                try {
                    WorkspacesManager.upgradeWorkspace(workspace);
                } catch (IOException e) {
                    // The IOException is wrapped in an unchecked exception so it leaves open()
                    // without a throws clause and stops the workspace from being returned.
                    throw new RuntimeException("Could not upgrade workspace", e);
                }
            }
            if (result.get().getButtonData() == ButtonBar.ButtonData.NO) {
                try {
                    WorkspacesManager.removeUpgradeFolder(workspace);
                } catch (IOException e) {
                    throw new RuntimeException("Could not remove upgrade folder", e);
                }
            }
        }


    }

    /**
     * Offers three choices: "Clean up" (YES) deletes the backup folder, "Restore backup" (NO)
     * restores it, and "Ask me later" (CANCEL_CLOSE) matches neither branch, so the backup folder
     * stays in place.
     */
    private void askUserForBackupDelete(Path workspace) {
        Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
        ButtonType yesButton = new ButtonType("Clean up", ButtonBar.ButtonData.YES);
        ButtonType cancelButton = new ButtonType("Ask me later", ButtonBar.ButtonData.CANCEL_CLOSE);
        ButtonType noButton = new ButtonType("Restore backup", ButtonBar.ButtonData.NO);
        dialog.getButtonTypes().setAll(yesButton, noButton, cancelButton);

        dialog.setTitle("Everything okay?");
        dialog.setHeaderText("Everything working as expected?");
        dialog.setContentText("This workspace contains a backup from an old postgres version. This backup can be deleted if everything is working as expected.");

        Optional<ButtonType> result = dialog.showAndWait();

        if (result.isPresent()) {
            if (result.get().getButtonData() == ButtonBar.ButtonData.YES) {
                try {
                    WorkspacesManager.removeBackupFolder(workspace);
                } catch (IOException e) {
                    throw new RuntimeException("Could not remove backup folder", e);
                }
            }
            if (result.get().getButtonData() == ButtonBar.ButtonData.NO) {
                try {
                    WorkspacesManager.restoreBackup(workspace);
                } catch (IOException e) {
                    throw new RuntimeException("Could not restore backup", e);
                }
            }
        }
    }

    public final Path open() {
        final Dialog<ButtonType> dialog = createDialog();
        // The view must receive the dialog before showAndWait, because showAndWait blocks until
        // the dialog is closed.
        workspacesDialogView.setDialog(dialog);
        Optional<ButtonType> result = dialog.showAndWait();

        // Only ButtonType.OK carries OK_DONE. "Quit" carries CANCEL_CLOSE, so it falls through to
        // the shutdown path below.
        if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
            Path workspace = workspacesDialogView.getSelection();
            if (workspace != null) {

                // A failed upgrade directory is removed before the checks below, and a failure is
                // only logged so that the workspace can still be opened.
                if (WorkspacesManager.hasFailedUpgradeDirectory(workspace)) {
                    try {
                        WorkspacesManager.removeUpgradeFolder(workspace);
                    } catch (IOException e) {
                        logger.error(String.format("Could not remove a failed upgrade directory in workspace %s", workspace.toString()));
                    }
                }

                // Because of the else, a pending upgrade is asked about first and the backup
                // question waits for a later open.
                if (WorkspacesManager.hasUpgradeDirectory(workspace)) {
                    this.askUserForUpgrade(workspace);
                } else if (WorkspacesManager.hasBackupDirectory(workspace)) {
                    this.askUserForBackupDelete(workspace);
                }

                return workspace;
            }
        }
        // no workspace has been chosen, so the application quits. The dialog runs inside Spring's
        // context refresh, which Spring's shutdown hook would wait for, so the process is halted
        // after stopping a server that an earlier attempt started.
        DataSourceFactory.closeDataSource();
        Runtime.getRuntime().halt(0);
        return null; // never returns

    }

    /**
     * Builds a new dialog on each call, with the view as its content and OK plus a "Quit" button.
     */
    private Dialog<ButtonType> createDialog() {
        final Dialog<ButtonType> dialog = new Dialog<>();

        dialog.setTitle("Workspaces");
        dialog.setHeaderText("Select or create a workspace");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.FOLDER));

        final DialogPane pane = dialog.getDialogPane();
        pane.setContent(workspacesDialogView);

        pane.getButtonTypes().addAll(ButtonType.OK, new ButtonType("Quit", ButtonBar.ButtonData.CANCEL_CLOSE));

        // Keeps OK disabled while the view reports no valid selection, so OK normally arrives in
        // open() with a usable selection.
        pane.lookupButton(ButtonType.OK).disableProperty().bind(workspacesDialogView.selectionValidBinding().not());

        return dialog;
    }
}
