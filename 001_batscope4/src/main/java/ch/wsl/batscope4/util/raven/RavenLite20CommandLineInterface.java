package ch.wsl.batscope4.util.raven;

import ch.wsl.batscope4.api.util.PlatformUtils;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Launches a Raven Lite 2.0 app by passing the file paths of the desired files via a special argument.
 */
public class RavenLite20CommandLineInterface extends RavenCommandLineInterface {

    /**
     * The new Raven 2.0 "lite" supports passing several sound files at once, but always creates a new instance.
     *
     * @return assumes a new instance is spawned always and returns true
     */
    @Override
    public boolean forceNewInstance() {
        // True makes the Mac launcher use "open -na", so each call starts its own Raven Lite
        // instance.
        return true;
    }

    /**
     * The check if Raven 2.0 lite is installed basis on the file name, which contains "Lite" if it's the lite version.
     *
     * @param pathToRaven the path for which this checks all available interfaces of raven
     * @return true if the passed path contains "Lite"
     */
    @Override
    public boolean isCorrectInterface(@Nonnull final File pathToRaven) {
        // Case-sensitive substring match anywhere in the path string.
        return pathToRaven.toString().contains("Lite");
    }

    /**
     * Raven 2.0 lite features a somewhat limited, yet acceptable command line API with support for opening multiple
     * files and specifying a window layout.
     * <p>
     * Example usage:
     * <pre> /Applications/RavenLite20/RavenLite20.app/Contents/MacOS/JavaAppLauncher --args -viewpreset:"Waveform Only" /Users/myuser/Desktop/input1.wav  /Users/myuser/Desktop/input2.wav</pre>
     * <p>
     * Prefix and postfix can be overridden via the generic platform properties.
     *
     * @param files the sounds that should be passed to Raven
     * @return an array with three components, containing the (prefix) arguments in list form, other arguments are also
     * passed as one argument (eg "-viewpreset:"Waveform Only"")
     */
    @Override
    public String[] buildArguments(final File... files) {

        // Defaults, used unless the generic platform properties supply a value.
        String RavenLite20Prefix = "--args";
        String RavenLite20Postfix = "-viewpreset:\"Spectrogram Only\"";

        // A null property keeps the default; an empty string would replace it.
        String found = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.RavenLite20Prefix);
        if (found != null) {
            RavenLite20Prefix = found;
        }

        found = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.RavenLite20Postfix);
        if (found != null) {
            RavenLite20Postfix = found;
        }

        // Example with two sounds: ["--args", "/tmp/bs4raven….txt", "-viewpreset:\"Spectrogram
        // Only\""]. The quotes belong to the argument text because no shell parses it.
        return new String[]{
                RavenLite20Prefix,
                buildFilesArgument(files).toString(),
                RavenLite20Postfix
        };
    }


}
