/*
 * Exercises RPool and RSession against a real R installation. Values are put into a session,
 * evaluated and read back as Java types, and an error while an R instance is created must reach
 * the caller.
 */
package ch.wsl.batscope4.lib.rserve;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Needs R at R/bin under the working directory (the module folder when run by Maven).
 */
class RPoolTest {

    @Test
    void evaluatesAndReadsBackValues() {
        try (RPool pool = new RPool(); RSession session = pool.getSession()) {
            session.put("calls", new double[]{12.5, 40.0, 51.5});
            // 12.5 + 40.0 + 51.5 gives 104.0, and the vector expression returns each value
            // doubled.
            assertEquals(104.0, session.evalAndGet("sum(calls)", Double.class));
            assertArrayEquals(new double[]{25.0, 80.0, 103.0}, session.evalAndGet("calls * 2", double[].class));

            session.eval("species <- toupper('pipistrellus')");
            assertEquals("PIPISTRELLUS", session.get("species", String.class));
        }
    }

    @Test
    void anRErrorWhileAnInstanceIsCreatedReachesTheCallerWithRsMessages() {
        try (RPool pool = new RPool().withDataFiles("missing.RData")) {
            // The missing data file makes instance creation fail, so getSession throws with R's
            // message in the cause.
            RuntimeException e = assertThrows(RuntimeException.class, pool::getSession);
            assertTrue(e.getCause().getMessage().contains("Error in readChar"), e.getCause().getMessage());
            // Thread.interrupted() also clears the flag; it must be false, so the failure left the
            // test thread not interrupted.
            assertFalse(Thread.interrupted());
        }
    }
}
