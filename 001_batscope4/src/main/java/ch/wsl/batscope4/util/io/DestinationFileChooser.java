/*
 * Chooser for a file to be written: it opens a save dialog, and the four-argument constructor also
 * suggests a file name.
 */
package ch.wsl.batscope4.util.io;

import java.io.File;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * FileChooser for destinations
 */
public final class DestinationFileChooser extends AbstractFileChooser{
    public DestinationFileChooser(@Nonnull final String chooserTitle, @Nonnull final String fileDescription, @Nonnull final String fileExtension) {
        super(chooserTitle, fileDescription, fileExtension);
    }

    public DestinationFileChooser(@Nonnull final String chooserTitle, @Nonnull final String fileDescription, @Nonnull final String fileExtension, @Nonnull final String fileName) {
        super(chooserTitle, fileDescription, fileExtension, fileName);
    }

    @Override
    public final File openChooserDialog(@Nonnull final Window owner) {
        // Returns null when the user cancels, which makes hasSource false.
        return chooser.showSaveDialog(owner);
    }
}
