/*
 * Starts a daemon thread that reads a stream line by line and passes each line to the callback
 * until the stream ends or reading fails. The constructor only starts the thread; the object it
 * creates keeps no reference to it.
 */
package ch.wsl.batscope4.util.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a stream, typically the output of a process, line by line on a new thread and hands each
 * line to a callback. The constructor returns at once.
 */
public class InputStreamCallback {

    private static final Logger logger = LoggerFactory.getLogger(InputStreamCallback.class);

    public InputStreamCallback(@Nonnull final InputStream inputStream, @Nonnull final Consumer<String> callback) {
        final Thread thread = new Thread(() -> {
            // try-with-resources closes the reader, and with it the stream, when the loop ends;
            // the reader decodes with the platform default charset.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                // readLine returns null at end of stream, which ends the loop and the thread.
                while ((line = reader.readLine()) != null) {
                    // Runs on the reader thread, not the FX thread, so a callback that updates the
                    // UI has to hand the work over to it.
                    callback.accept(line);
                }
            } catch (IOException e) {
                // A read failure is logged and ends the thread; a RuntimeException thrown by the
                // callback is not caught here and also ends it.
                logger.error("Failed to read stream.", e);
            }
        });
        // A reader still waiting on a stream must not keep the application alive.
        thread.setDaemon(true);
        thread.start();
    }
}
