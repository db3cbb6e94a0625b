/*
 * Wraps a buttonless information alert that is shown while a species set change runs. The open
 * call blocks until the work started by its on-shown handler calls close.
 */
package ch.wsl.batscope4.menu.shared.menus.speciesset;

import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogEvent;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class SpeciesSetChangedDialog
{
    private final Dialog<ButtonType> dialog;
    private final Window owner;

    SpeciesSetChangedDialog(@Nonnull final Window owner)
    {
        this.owner = owner;
        // The owner must be assigned first, since createDialog passes it to initOwner.
        this.dialog = createDialog();
    }

    private Dialog<ButtonType> createDialog()
    {
        Alert tmp = new Alert(Alert.AlertType.INFORMATION);
        // Removing the default OK button leaves no button to dismiss the dialog while the change
        // runs.
        tmp.getDialogPane().getButtonTypes().clear();
        tmp.setTitle("Species Set Change");
        tmp.setHeaderText("Please wait until the Species Set has changed.");
        tmp.setContentText("This may take a while, be patient. Select also the \"Range Base\" and \"Species Set\" in the projects view");
        tmp.initOwner(owner);

        return tmp;
    }

    public void open(@Nonnull final EventHandler<DialogEvent> onShownEventHandler)
    {
        dialog.setOnShown(onShownEventHandler);
        dialog.showAndWait();
    }

    public void close()
    {
        // A JavaFX dialog with no cancel-type button ignores close, so one is added first.
        dialog.getDialogPane().getButtonTypes().add(ButtonType.CANCEL);
        dialog.close();
    }
}
