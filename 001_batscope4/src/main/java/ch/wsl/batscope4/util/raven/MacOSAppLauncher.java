package ch.wsl.batscope4.util.raven;

import ch.wsl.batscope4.util.ShellCommands;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Class that uses the "open" command to launch Raven on MacOs.
 */
public class MacOSAppLauncher implements AppLauncher {

    /**
     * MacOs: Uses shell to open files.
     *
     * @param applicationPath the command string which should be executed
     * @return the exit code of the shell command
     */
    @Override
    public int launchApp(
            @Nonnull final String applicationPath,
            @Nonnull final String[] arguments,
            boolean forceNewInstance
    ) {
        String[] launchingCommand = {
                "/usr/bin/env",
                "open",
                forceNewInstance ? "-na" : "-a",
                applicationPath
        };
        String[] effectiveCommand = ArrayUtils.addAll(launchingCommand, arguments);
        return ShellCommands.runCommand(effectiveCommand).exitCode;
    }

}
