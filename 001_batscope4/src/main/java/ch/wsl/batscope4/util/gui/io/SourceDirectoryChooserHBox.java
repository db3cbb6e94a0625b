/*
 * A standalone box for picking a directory. It loads its FXML with itself as root, binds the text
 * field to the path property, and on each browse opens a new SourceDirectoryChooser with the
 * stored title over the field's window. Unlike the file chooser boxes, it keeps the chosen
 * directory itself, not its parent, as the next starting point.
 */
package ch.wsl.batscope4.util.gui.io;

import ch.wsl.batscope4.util.bindings.StringBindings;
import ch.wsl.batscope4.util.io.SourceChooser;
import ch.wsl.batscope4.util.io.SourceDirectoryChooser;

import java.nio.file.Path;

import javafx.beans.NamedArg;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

/**
 * A wrapper for a SourceDirectoryChooser
 */
public final class SourceDirectoryChooserHBox extends HBox {

    private final ObjectProperty<Path> currentPathProperty = new SimpleObjectProperty<>();
    private final String title;
    private Path initialSourcePath;

    @FXML
    private TextField pathTextField;

    public SourceDirectoryChooserHBox(@NamedArg("title") @Nonnull final String title) {
        this.title = title;
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        // The text field is bound, so its text changes only through the path property.
        pathTextField.textProperty().bind(StringBindings.path(currentPathProperty));
    }

    @FXML
    private void onBrowseButtonAction() {
        SourceChooser chooser = new SourceDirectoryChooser(this.title);
        // Assumes the control is attached to a scene shown in a window; otherwise getScene or
        // getWindow returns null.
        final Window owner = pathTextField.getScene().getWindow();
        openSourceChooser(chooser, owner);
    }

    private void openSourceChooser(@Nonnull final SourceChooser chooser, @Nonnull final Window owner) {
        chooser.openChooser(owner, initialSourcePath);
        // Cancelling leaves the path and the starting directory unchanged.
        if (chooser.hasSource()) {
            final Path newPath = chooser.getSource().toPath();
            // Example: choosing /data/night1 opens the next dialog inside /data/night1 rather than
            // in /data.
            initialSourcePath = newPath;
            currentPathProperty.set(newPath);
        }
    }

    public final ObjectProperty<Path> pathProperty() {
        return currentPathProperty;
    }

    /**
     * Takes effect on the next browse, and lasts only until a directory is chosen, which replaces
     * it.
     */
    public void setInitialSourcePath(@Nonnull final Path initialSourcePath) {
        this.initialSourcePath = initialSourcePath;
    }

}
