/*
 * Reports uncaught throwables from any thread by logging them and, for exceptions, showing a modal
 * error dialog built on the JavaFX thread. The owner window is given at construction and is used
 * only to parent the dialog while that window is showing.
 */
package ch.wsl.batscope4.lib.exceptions;

import ch.wsl.batscope4.util.exceptions.ExceptionPrinter;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BatScopeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private static final Logger logger = LoggerFactory.getLogger(BatScopeUncaughtExceptionHandler.class);
    
    /**
     * Window the dialog is attached to; it is checked again each time a dialog opens, because it
     * may have closed since construction.
     */
    private final Window owner;
    
    public BatScopeUncaughtExceptionHandler(@Nonnull final Window owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void uncaughtException(final Thread t, final Throwable e)
    {
        // ThreadDeath is what Thread.stop throws into a thread, so it is dropped without a log
        // entry or a dialog.
        if(e instanceof ThreadDeath) {
            return;
        }
        
        logger.error(String.format("Error in thread: %s.", t), e);
        
        // Only Exception subclasses get a dialog; Errors such as OutOfMemoryError are logged above
        // and nothing more.
        if(e instanceof Exception) {
            showErrorDialog(e);
        }
    }
    
    public void showErrorDialog(final Throwable e)
    {
        // The handler can run on any thread, but JavaFX controls must be created and shown on the
        // FX application thread, so all dialog work is queued there.
        Platform.runLater(() -> {
            Alert errorDialog = new Alert(Alert.AlertType.ERROR);
            errorDialog.setTitle("Error");
            errorDialog.setHeaderText("An error occured while running BatScope.");
            
            VBox vBox = new VBox();
            vBox.setSpacing(10);
            Label info = new Label("Please contact the vendor of this software with the following error message:");
            StringBuilder builder = ExceptionPrinter.getErrorMessage(e);
            TextArea errorText = new TextArea(builder.toString());
            errorText.setWrapText(true);
            errorText.setEditable(false);
            vBox.getChildren().setAll(info, errorText);
            
            errorDialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.EXCLAMATION_CIRCLE));
            errorDialog.getDialogPane().setContent(vBox);
            
            // The dialog is parented only to a visible window; otherwise it opens without an
            // owner.
            if(owner.isShowing()) {
                errorDialog.initOwner(owner);
            }
            // Blocks this queued task in a nested event loop until the user closes the dialog.
            errorDialog.showAndWait();
        });
    }
    
}
