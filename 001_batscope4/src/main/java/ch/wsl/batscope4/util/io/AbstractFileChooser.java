/*
 * Wraps a JavaFX FileChooser with one extension filter and remembers the file the user last
 * picked. openChooser sets the starting folder, then calls the subclass's openChooserDialog and
 * stores its result, which hasSource and getSource report.
 */
package ch.wsl.batscope4.util.io;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.stage.FileChooser;
import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Base class for FileChoosers
 */
public abstract class AbstractFileChooser implements SourceChooser{
    protected final FileChooser chooser = new FileChooser();
    protected File source;

    AbstractFileChooser(@Nonnull final String chooserTitle, @Nonnull final String fileDescription, @Nonnull final String fileExtension) {
        chooser.setTitle(chooserTitle);

        // setAll replaces any earlier filters, so the chooser offers exactly this one.
        chooser.getExtensionFilters().setAll(new FileChooser.ExtensionFilter(fileDescription, fileExtension));
    }

    AbstractFileChooser(@Nonnull final String chooserTitle, @Nonnull final String fileDescription, @Nonnull final String fileExtension, @Nonnull final String fileName) {
       this(chooserTitle, fileDescription, fileExtension);
        chooser.setInitialFileName(fileName);
    }


    @Override
    public final void openChooser(@Nonnull final Window owner, @Nonnull final Path initialSource) {
        // Falls back to the user's home folder when the given path does not exist or is not a
        // directory.
        if (Files.exists(initialSource) && Files.isDirectory(initialSource)) {
            chooser.setInitialDirectory(initialSource.toFile());
        } else {
            chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        }

        // A cancelled dialog returns null, which overwrites any earlier choice.
        source = openChooserDialog(owner);
    }


    @Override
    public final boolean hasSource(){
        return source != null;
    }

    @Override
    public final File getSource(){
        return source;
    }


    public abstract File openChooserDialog(@Nonnull final Window owner);
}
