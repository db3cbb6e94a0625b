/*
 * Builds the two event-bus recorder beans for the sequences view, constructing each recorder from
 * its collaborators and registering it on the shared Guava EventBus before handing it to Spring.
 */
package ch.wsl.batscope4.sequencesview.eventbus;

import ch.wsl.batscope4.lib.persistence.db.procedures.PostbatProceduresDao;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.mainview.statusbar.recalcstats.RecalculateStatisticsTaskFactory;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.eventbus.recorders.SequenceDaoEventBusRecorder;
import ch.wsl.batscope4.sequencesview.eventbus.recorders.SequencesViewEventBusRecorder;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    /**
     * Spring resolves both parameters from the context; the recorder is built from the controller
     * alone, and the bus is used only to register it.
     */
    @Bean
    SequencesViewEventBusRecorder sequencesViewEventBusRecorder(@Nonnull final SequencesViewController sequencesViewController, @Nonnull final EventBus eventBus) {
        final SequencesViewEventBusRecorder recorder = new SequencesViewEventBusRecorder(sequencesViewController);
        // Registration lets the bus deliver posted events to the recorder's subscriber methods;
        // without it the recorder would never receive any.
        eventBus.register(recorder);
        return recorder;
    }

    /**
     * This recorder takes six collaborators, the bus among them, and all are passed straight to
     * its constructor.
     */
    @Bean
    SequenceDaoEventBusRecorder sequenceDaoEventBusRecorder(@Nonnull final SequenceDao sequenceDao, @Nonnull final SequencesViewController sequencesViewController, @Nonnull final EventBus eventBus, @Nonnull final TaskManager taskManager, @Nonnull RecalculateStatisticsTaskFactory recalculateStatisticsTaskFactory, @Nonnull PostbatProceduresDao postbatProceduresDao) {
        final SequenceDaoEventBusRecorder recorder = new SequenceDaoEventBusRecorder(sequenceDao, sequencesViewController, taskManager, eventBus, recalculateStatisticsTaskFactory, postbatProceduresDao);
        eventBus.register(recorder);
        return recorder;
    }

}
