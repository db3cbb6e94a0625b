package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;

import java.time.Duration;
import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task aspect that logs the duration and the memory usage after the subsequent aspects were executed.
 */
public final class TimeMeasurementTaskAspect extends TaskAspect {
    private static final Logger logger = LoggerFactory.getLogger("taskExecution");

    /**
     * Creates a new Time Measurement Task Aspect that is not progress before it's next aspect.
     */
    public TimeMeasurementTaskAspect() {
        super(false);
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        Instant start = Instant.now();
        try {
            nextAspect(taskContext);
        } finally {
            Instant end = Instant.now();
            Runtime r = Runtime.getRuntime();

            // Logged in finally, so failed and cancelled runs are measured too. Bytes are divided
            // by 1e9, e.g. 2147483648 bytes shows as 2.147G.
            logger.info(String.format("%s: DURATION=%s; MEMORY: max=%.3fG, total=%.3fG, free=%.3fG, total-free=%.3fG",
                    taskContext.getTitle(),
                    Duration.between(start, end).toString(),
                    r.maxMemory() / 1e9,
                    r.totalMemory() / 1e9,
                    r.freeMemory() / 1e9,
                    (r.totalMemory() - r.freeMemory()) / 1e9
            ));
        }

    }
}
