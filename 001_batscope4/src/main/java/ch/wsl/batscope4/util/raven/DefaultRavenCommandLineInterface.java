package ch.wsl.batscope4.util.raven;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Launches a Raven app by passing the file paths of the desired files via a single argument.
 * <strong>Note</strong>: This class will be used, if raven lite 2.0 is <em>not</em> available, as it is the legacy way
 * to launch raven.
 */
public class DefaultRavenCommandLineInterface extends RavenCommandLineInterface {

    /**
     * To open multiple sounds in raven 1.5 or 1.6, an attempt is made to reuse and existing instance. If a separate
     * instance should be created, the option would be set to true.
     *
     * @return will be false as by default multiple sounds are passed via a file
     */
    @Override
    public boolean forceNewInstance() {
        // False lets an already running Raven be reused for the new sound or list file.
        return false;
    }


    /**
     * The check if Raven 1.5 or 1.6 is installed basis on the file name, which contains "Lite" if it's the lite version.
     *
     * @param pathToRaven the path to Raven, which is checked by this class
     * @return true if the passed file does not contain "Lite" in its name
     */
    @Override
    public boolean isCorrectInterface(@Nonnull final File pathToRaven) {
        // This is the exact opposite of the Lite check. Of the two configured interfaces, exactly
        // one matches any path. The whole path string is searched, case-sensitively, so "Lite" in
        // a folder name counts too.
        return !pathToRaven.toString().contains("Lite");
    }

    /**
     * Raven 1.5/1.6 does not feature a command-line-API. Instead, to work with multiple files, we have to pass a single
     * file with all paths listed.
     *
     * @param files the sounds that should be passed to Raven
     * @return an array that contains the path to a file that contains all files
     */
    @Override
    public String[] buildArguments(final File... files) {
        // A single sound is passed as is. Several sounds become the path of a temporary text file
        // listing them.
        return new String[]{buildFilesArgument(files).toString()};
    }
}
