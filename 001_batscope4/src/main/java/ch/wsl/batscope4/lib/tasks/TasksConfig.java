/*
 * Spring configuration that builds the task infrastructure: a thread pool sized from a CPU limit
 * property, a TaskManager that pairs that pool with the event bus, and a new TaskBuilder on each
 * request, while importing Config adds the aspect beans. Sizing the pool writes into the static
 * PlatformUtils.maxCPU_Tasks, which then holds the value the pool is built with.
 */
package ch.wsl.batscope4.lib.tasks;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.tasks.aspects.Config;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Scope;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Configuration for a TaskManager.
 */
@Import(Config.class)
@Configuration
public class TasksConfig {

    private static final Logger logger = LoggerFactory.getLogger(TasksConfig.class);

    @Bean
    TaskManager taskManager(@Nonnull final EventBus eventBus, @Nonnull final ThreadPoolTaskExecutor threadPoolTaskExecutor) {
        return new TaskManager(threadPoolTaskExecutor, eventBus);
    }

    @Bean
    ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        // limit number of cpu's to use; a negative limit means "all available but that many"
        Integer limit = PlatformUtils.getCPULimit(PlatformUtils.GenericProperties.MaxCPU_Tasks);
        if (limit != null) {
            if (limit < 0) {
                // Example: with 8 available processors a limit of -2 gives 6 and -8 gives 0; a
                // result of zero or less, like a missing limit, leaves maxCPU_Tasks at its
                // previous value.
                limit = Runtime.getRuntime().availableProcessors() + limit;
            }
            if (limit > 0) {
                PlatformUtils.maxCPU_Tasks = limit;
                logger.info("TaskManager: use {} CPUs", String.valueOf(PlatformUtils.maxCPU_Tasks));
            }
        }
        final ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Core threads equal the CPU limit and the maximum is twice that, e.g. 6 and 12.
        executor.setCorePoolSize(PlatformUtils.maxCPU_Tasks);
        executor.setMaxPoolSize(PlatformUtils.maxCPU_Tasks * 2);
        executor.setAwaitTerminationSeconds(PlatformUtils.maxCPU_TasksTerminationSeconds);
        return executor;
    }

    @Bean
    @Scope("prototype")
    TaskBuilder taskBuilder(@Nonnull final ApplicationContext applicationContext) {
        return new TaskBuilder(applicationContext);
    }
}
