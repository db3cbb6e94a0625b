/*
 * Unchecked exception whose message is meant to be shown to the user.
 */
package ch.wsl.batscope4.util.raven;

public class RavenLaunchException extends RuntimeException {

    public RavenLaunchException(final String message) {
        super(message);
    }

}
