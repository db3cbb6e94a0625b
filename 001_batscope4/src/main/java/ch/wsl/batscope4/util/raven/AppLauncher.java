package ch.wsl.batscope4.util.raven;

import javax.annotation.Nonnull;

/**
 * Interface to launch external applications
 */
interface AppLauncher {

    /**
     * Launches an external application with the given arguments and returns an exit code.
     *
     * @param applicationPath path to the application to launch
     * @param arguments arguments to pass through to the application
     * @param forceNewInstance start a new instance even if one is already running
     * @return the exit code reported for the launch
     */
    int launchApp(
            @Nonnull String applicationPath,
            @Nonnull String[] arguments,
            boolean forceNewInstance
    );

}
