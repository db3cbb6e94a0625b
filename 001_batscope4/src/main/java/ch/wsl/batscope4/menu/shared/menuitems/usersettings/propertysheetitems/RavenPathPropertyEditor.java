/*
 * Puts a file chooser row into a property sheet so the user can pick an audio editor program. One
 * SourceFileChooserHBox is built when the class loads and handed to every editor instance.
 * setValue first points the chooser's starting folder at a fitting place, then writes the value to
 * the chooser's path property, which the sheet watches through getObservableValue.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import ch.wsl.batscope4.util.gui.io.SourceFileChooserHBox;
import ch.wsl.batscope4.util.io.FileExtensionUtils;

import com.sun.javafx.PlatformUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.beans.value.ObservableValue;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

/**
 * SourceFileChooserHBox JavaFx component in a PropertySheet. Get an event bound by doing:
 * myRavenPathPropertyEditor.getEditor().pathProperty().addListener(listener);
 */
public final class RavenPathPropertyEditor extends AbstractPropertyEditor<Path, SourceFileChooserHBox> {
    private static final SourceFileChooserHBox hBox;

    static {
        final String extension = FileExtensionUtils.determineFileExtension();
        hBox = new SourceFileChooserHBox("Please choose audio editor application.", "Editor application", extension);
    }

    @SuppressWarnings("unchecked")
    public RavenPathPropertyEditor(final PropertySheet.Item item) {
        super(item, hBox);
    }

    @Override
    public ObservableValue<Path> getObservableValue() {
        return getEditor().pathProperty();
    }

    @Override
    public void setValue(final Path value) {
        // Set initial location.
        if (value == null) {
            // With no path yet, a Mac starts browsing in /Applications and other systems in the
            // user's home directory.
            if (PlatformUtil.isMac()) {
                hBox.setInitialSourcePath(new File("/Applications").toPath());
            } else {
                hBox.setInitialSourcePath(Paths.get(System.getProperty("user.home")));
            }
        } else {
            // Starts the chooser in the folder holding the current program, e.g. /opt/raven/Raven
            // starts it in /opt/raven; a path with no parent yields null here.
            hBox.setInitialSourcePath(value.getParent());
        }

        // Set value.
        getEditor().pathProperty().set(value);
    }
}
