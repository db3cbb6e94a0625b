/*
 * Feeds everything the first process writes into the second process's input, on a background
 * thread that the constructor starts before it returns.
 */
package ch.wsl.batscope4.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

/**
 *
 * Utility to connect two processes in a pipe.
 *
 */
public class ProcessPipe {

    private static final int BUFF_SIZE = 8 * 1024 * 1024;
    private final Process p1;
    private final Process p2;

    private final byte[] buff = new byte[BUFF_SIZE];

    public ProcessPipe(Process p1, Process p2, Consumer<IOException> exceptionHandler) {
        this.p1 = p1;
        this.p2 = p2;
        new Thread(() -> {
            InputStream inStream = p1.getInputStream();
            OutputStream outStream = p2.getOutputStream();
            try {
                int nRead;
                // read returns -1 at end of stream, which ends the loop; closing the output then
                // tells the second process that its input is over.
                while ((nRead = inStream.read(buff, 0, BUFF_SIZE)) > 0) {
                    outStream.write(buff, 0, nRead);
                    outStream.flush();
                }
                outStream.close();
            } catch (IOException e) {
                // On a read or write failure the handler is told first, and then both processes
                // are stopped.
                exceptionHandler.accept(e);
                p1.destroy();
                p2.destroy();
                throw new RuntimeException(e);
            }
        }).start();
    }
}
