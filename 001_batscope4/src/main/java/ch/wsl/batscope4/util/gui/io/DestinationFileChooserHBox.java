/*
 * A concrete chooser box that opens a new DestinationFileChooser on each browse, built from the
 * title, description and extension passed to its constructor; the path display and tracking come
 * from AbstractFileChooserHBox.
 */
package ch.wsl.batscope4.util.gui.io;

import ch.wsl.batscope4.util.io.DestinationFileChooser;
import ch.wsl.batscope4.util.io.SourceChooser;

import javafx.beans.NamedArg;

import javax.annotation.Nonnull;

public final class DestinationFileChooserHBox extends AbstractFileChooserHBox {
    public DestinationFileChooserHBox(@NamedArg("title") @Nonnull String title, @NamedArg("fileDescription") @Nonnull String fileDescription, @NamedArg("fileExtension") @Nonnull String fileExtension) {
        super(title, fileDescription, fileExtension);
    }

    @Override
    protected SourceChooser buildFileChooser(String title, String fileDescription, String fileExtension) {
        return new DestinationFileChooser(title, fileDescription, fileExtension);
    }
}
