/*
 * Opens files in Raven by reading the configured Raven path, checking that it is set and exists,
 * and asking each command-line variant whether it fits that path. Each matching variant turns the
 * files into arguments and hands them, with its new-instance flag, to the platform AppLauncher.
 * Every failure is reported as RavenLaunchException.
 */
package ch.wsl.batscope4.util.raven;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

/**
 * Launches Raven with the passed set of {@link File}s.
 * <p>
 * As this uses a platform-specific launching mechanism, it depends on implementations of
 * {@link AppLauncher}.
 */
public class RavenLauncher {

    private final AppLauncher appLauncher;
    private final BatScopeConfigManager batScopeConfigManager;
    private final List<RavenCommandLineInterface> ravenCommandLineInterfaces;

    public RavenLauncher(
            final BatScopeConfigManager batScopeConfigManager,
            final AppLauncher appLauncher,
            final List<RavenCommandLineInterface> ravenCommandLineInterfaces
    ) {
        this.batScopeConfigManager = batScopeConfigManager;
        this.appLauncher = appLauncher;
        this.ravenCommandLineInterfaces = ravenCommandLineInterfaces;
    }

    public void open(final File... files) {

        // The path is read again on each call, so changes made in the settings take effect without
        // rebuilding the launcher.
        Path ravenPath = batScopeConfigManager.getUserConfigManager().ravenPathProperty().get();
        if (ravenPath == null) {
            throw new RavenLaunchException("No Raven path has been configured. Please set the Path in your Settings.");
        }
        File applicationPath = ravenPath.toFile();
        if (!applicationPath.exists()) {
            throw new RavenLaunchException("The configured Raven path does not exist. Please change it in your Settings.");
        }
        // This flag is needed because the loop does not stop at the first match; it only tells "no
        // variant matched" apart from a successful launch.
        boolean found = false;

        // TODO: If possible, create plugin system here instead of enumerate options manually
        for (RavenCommandLineInterface ravenInterface: ravenCommandLineInterfaces) {
            // With the list from RavenConfig, a path such as ".../RavenLite20.app" matches only
            // the Lite variant, which passes "--args", the file argument and a view preset, and
            // forces a new instance.
            if (ravenInterface.isCorrectInterface(applicationPath)) {
                found = true;
                // buildArguments runs only after a match and throws RavenLaunchException when no
                // files are given. A single file is passed as is, while several files are written
                // to a temporary text list.
                if (appLauncher.launchApp(
                        applicationPath.toString(),
                        ravenInterface.buildArguments(files),
                        ravenInterface.forceNewInstance()
                ) != 0) {
                    throw new RavenLaunchException("Couldn't start raven, exit code other than 0 was reported.");
                }
            }
        }

        if (!found) {
            throw new RavenLaunchException("Couldn't find a suitable way to launch raven.");
        }
    }


}
