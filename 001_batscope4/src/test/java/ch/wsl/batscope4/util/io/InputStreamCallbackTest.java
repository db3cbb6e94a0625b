/*
 * Feeds a byte stream to InputStreamCallback and checks that the callback gets each line in order
 * without its terminator, including an empty line, a CRLF line and a final line with no newline.
 */
package ch.wsl.batscope4.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Checks that every line of the stream reaches the callback, in order.
 */
class InputStreamCallbackTest {

    @Test
    void deliversEveryLineIncludingLastWithoutNewline() throws InterruptedException {
        final List<String> lines = new CopyOnWriteArrayList<>();
        // Four lines are expected; the latch lets the callback deliver on another thread without
        // the test sleeping a fixed time.
        final CountDownLatch latch = new CountDownLatch(4);
        // The \r\n must yield "third" with no trailing \r, and "last" must arrive although no
        // newline follows it.
        final byte[] input = "first\n\nthird\r\nlast".getBytes(StandardCharsets.UTF_8);

        new InputStreamCallback(new ByteArrayInputStream(input), line -> {
            lines.add(line);
            latch.countDown();
        });

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("first", "", "third", "last"), lines);
    }
}
