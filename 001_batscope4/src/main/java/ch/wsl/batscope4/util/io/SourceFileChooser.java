/*
 * Chooser for an existing file to read, using an open dialog with one extension filter; a
 * cancelled dialog yields null.
 */
package ch.wsl.batscope4.util.io;

import java.io.File;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * FileChooser for source files
 */
public final class SourceFileChooser extends AbstractFileChooser {
    public SourceFileChooser(@Nonnull final String chooserTitle, @Nonnull final String fileDescription, @Nonnull final String fileExtension) {
        super(chooserTitle, fileDescription, fileExtension);
    }

    @Override
    public final File openChooserDialog(@Nonnull final Window owner) {
        return chooser.showOpenDialog(owner);
    }
}
