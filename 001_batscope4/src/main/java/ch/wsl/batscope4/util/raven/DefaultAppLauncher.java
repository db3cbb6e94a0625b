package ch.wsl.batscope4.util.raven;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Class to open Raven or RavenLite
 */
public class DefaultAppLauncher implements AppLauncher {

    /**
     * Default way to execute actual command
     *
     * @param applicationPath the command string which should be executed
     * @return 0 if command executed successfully, throws if error occured
     */
    @Override
    public int launchApp(@Nonnull final String applicationPath, @Nonnull final String[] arguments, boolean forceNewInstance) {
        // launching the app synchronously wouldn't help, waiting until user has closed the app might take hours...
        String[] effectiveCommand = ArrayUtils.addAll(new String[]{applicationPath}, arguments);
        // exec starts the process and does not wait for it. So 0 only means the process started. A
        // failure to start throws instead of returning a non-zero code.
        try {
            Runtime.getRuntime().exec(effectiveCommand);
            return 0;
        } catch (Exception e) {
            throw new IllegalStateException("Shell execution failed", e);
        }
    }
}
