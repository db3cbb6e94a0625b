package ch.wsl.batscope4.util.raven;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A top-level abstract class to provide a unified interface to all newer and older versions of raven.
 * This interface assumes:
 * <ul>
 * <li>There is a way to detect whether a raven path is for a specific version
 * <li>If so, this defines how this specific version can handle multiple sound files
 * <li>Additionally, it defines if a new instance must be opened always or should reuse an existing instance, if
 * available.
 * </ul>
 * <p>
 * <strong>Note</strong>: Currently, the only known subclasses are the two raven variants (1.5/1.6 and Lite 2.0). This
 * compromise has been chosen over a more specific implementation in order to be able to extend this to new versions
 * more easily, without changes to the already implemented ones.
 */
public abstract class RavenCommandLineInterface {

    /**
     * True makes the launcher start a separate instance even if Raven is already running.
     */
    public abstract boolean forceNewInstance();

    /**
     * Decides from the configured Raven path alone whether this interface applies.
     */
    public abstract boolean isCorrectInterface(File pathToRaven);

    /**
     * Returns only the arguments; the application path is added by the AppLauncher.
     */
    public abstract String[] buildArguments(File... filesToOpen);

    /**
     * Provides a way for subclasses to get a single file argument, which can handle multiple sounds.
     *
     * @param files the sounds that should be opened, obtained as a varargs-array
     * @return a file argument which can handle multiple files
     */
    protected File buildFilesArgument(final File... files) {
        // An empty call is rejected so Raven is never started without a sound.
        if (files.length < 1) {
            throw new RavenLaunchException("Could not launch raven, no files have been passed.");
        } else if (files.length == 1) {
            // A single file is returned unchanged and is not checked for existence.
            return files[0];
        } else {
            return buildTXTFileList(files);
        }
    }

    /**
     * Helper method. Takes in files, gets their paths and also checks for existence, creating a list of paths to be
     * opened in some way, dependent on the version.
     *
     * @param files the files to be opened
     * @return returns a temporarily created file that contains all passed files
     */
    private File buildTXTFileList(final File... files) {
        // yes, always create a txt file, even if this is the lite version
        try {
            // Created in the default temporary directory with a unique name, so concurrent
            // launches do not share a list.
            File tempFile = File.createTempFile("bs4raven", ".txt");
            try (FileWriter writer = new FileWriter(tempFile)) {

                for (File file : files) {
                    // Missing files are skipped without notice. If none exist, an empty list file
                    // is still returned.
                    if (file.exists()) {
                        writer.write(file.getAbsolutePath());
                        // One absolute path per line, using the platform's line separator.
                        writer.write(System.lineSeparator());
                    }
                }
            }
            return tempFile;
        } catch (IOException e) {
            throw new RavenLaunchException("Could not launch raven, because couldn't generate temporary file list");
        }
    }

}
