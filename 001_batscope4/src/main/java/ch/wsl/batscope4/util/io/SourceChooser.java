package ch.wsl.batscope4.util.io;

import java.io.File;
import java.nio.file.Path;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Interface for source choosers
 */
public interface SourceChooser {
    /**
     * Opens the chooser with an initial source
     * @param owner Parent window
     * @param initialSource Initial source
     */
    void openChooser(@Nonnull final Window owner, @Nonnull Path initialSource);

    /**
     * Checks if a source was selected
     * @return True if source != null
     */
    boolean hasSource();

    /**
     * Returns the last chosen file, or null if nothing was chosen or the chooser was never opened.
     */
    File getSource();
}
