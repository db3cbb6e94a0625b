package ch.wsl.batscope4.util.io;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.stage.DirectoryChooser;
import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * DirectoryChooser for source directories
 */
public final class SourceDirectoryChooser implements SourceChooser {
    private final DirectoryChooser chooser = new DirectoryChooser();
    private File source;

    public SourceDirectoryChooser(@Nonnull final String chooserTitle) {
        chooser.setTitle(chooserTitle);
    }

    @Override
    public final void openChooser(@Nonnull final Window owner, final Path initialSource) {
        if (initialSource != null && Files.exists(initialSource) && Files.isDirectory(initialSource) && Files.isReadable(initialSource)) {
            chooser.setInitialDirectory(initialSource.toFile());
        } else {
            chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        }

        // Returns null when cancelled, which clears any earlier choice.
        source = chooser.showDialog(owner);
    }

    @Override
    public final boolean hasSource(){
        return source != null;
    }


    @Override
    public final File getSource(){
        return source;
    }

    /**
     * Opens the directory chooser and returns the selected file
     *
     * @param owner         Parent window
     * @param initialSource Initial source
     * @return The selected file, or null if none was chosen
     */
    public final File openChooserAndGetFile(@Nonnull final Window owner, final Path initialSource) {
        openChooser(owner,initialSource);
        return getSource();
    }
}
