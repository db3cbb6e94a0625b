/*
 * A horizontal box with a text field that shows the chosen path and a browse action, loaded from
 * FXML with this instance as both root and controller. On browse, the subclass supplies the
 * concrete chooser through buildFileChooser, and it opens over the field's window, starting from
 * the remembered folder. A chosen file updates the path property, and the text field follows it
 * through a binding. After each choice, the parent folder of the chosen file becomes the next
 * starting folder.
 */
package ch.wsl.batscope4.util.gui.io;

import ch.wsl.batscope4.util.bindings.StringBindings;
import ch.wsl.batscope4.util.io.SourceChooser;

import java.nio.file.Path;

import javafx.beans.NamedArg;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

/**
 * A wrapper for a SourceChooser that shows the chosen path
 */
public abstract class AbstractFileChooserHBox extends HBox {

    /**
     * Null until a file is chosen; other code observes or binds it through pathProperty.
     */
    private final ObjectProperty<Path> currentPathProperty = new SimpleObjectProperty<>();
    private final String fileDescription;
    private final String fileExtension;
    private final String title;
    /**
     * The folder where the next chooser opens; null until it is set or a file is chosen.
     */
    private Path initialSourcePath;

    @FXML
    private TextField pathTextField;

    public AbstractFileChooserHBox(@NamedArg("title") @Nonnull final String title,
                                   @NamedArg("fileDescription") @Nonnull final String fileDescription,
                                   @NamedArg("fileExtension") @Nonnull final String fileExtension) {
        this.title = title;
        this.fileDescription = fileDescription;
        this.fileExtension = fileExtension;
        // Uses the abstract class rather than the runtime subclass for both the class loader and
        // the load call, so the same layout is loaded whichever subclass is built.
        final FXMLLoader loader = FXMLLoaders.createFXMLLoader(AbstractFileChooserHBox.class.getClassLoader());
        loader.setController(this);
        loader.setRoot(this);
        FXMLLoaders.load(loader, AbstractFileChooserHBox.class);
    }

    /**
     * Called on every browse, so each dialog gets a new chooser built from the constructor's three
     * strings.
     */
    protected abstract SourceChooser buildFileChooser(String title, String fileDescription, String fileExtension);

    @FXML
    private void initialize() {
        // The text field is bound, so its text changes only through the path property.
        pathTextField.textProperty().bind(StringBindings.path(currentPathProperty));
    }

    @FXML
    private void onBrowseButtonAction() {
        SourceChooser chooser = buildFileChooser(this.title, this.fileDescription, this.fileExtension);
        // Assumes the control is attached to a scene shown in a window; otherwise getScene or
        // getWindow returns null.
        final Window owner = pathTextField.getScene().getWindow();
        openSourceChooser(chooser, owner);
    }

    private void openSourceChooser(@Nonnull final SourceChooser chooser, @Nonnull final Window owner) {
        chooser.openChooser(owner, initialSourcePath);
        // Cancelling leaves both the path and the starting folder unchanged.
        if (chooser.hasSource()) {
            final Path newPath = chooser.getSource().toPath();
            // Example: choosing /data/a.wav makes /data the starting folder of the next dialog.
            initialSourcePath = newPath.getParent();
            currentPathProperty.set(newPath);
        }
    }

    public final ObjectProperty<Path> pathProperty() {
        return currentPathProperty;
    }

    /**
     * Takes effect on the next browse, and lasts only until a file is chosen, which replaces it
     * with that file's parent.
     */
    public void setInitialSourcePath(@Nonnull final Path initialSourcePath) {
        this.initialSourcePath = initialSourcePath;
    }

}
