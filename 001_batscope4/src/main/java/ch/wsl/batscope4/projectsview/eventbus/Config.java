/*
 * Builds the bean that applies Projects View events and subscribes it to the shared Guava
 * EventBus. As a result, events posted on the bus reach its @Subscribe methods on that single
 * instance.
 */
package ch.wsl.batscope4.projectsview.eventbus;

import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.projectsview.ProjectsViewController;
import ch.wsl.batscope4.projectsview.bar.attachfile.ProjectAttachmentFromFile;
import ch.wsl.batscope4.projectsview.eventbus.recorders.ProjectsViewEventBusRecorder;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Wires the Guava {@link EventBus} recorder for the Projects View, so
 * that the events posted on the bus are applied to the
 * {@link ch.wsl.batscope4.projectsview.ProjectsViewController}.
 */
@Configuration
public class Config {

    /**
     * The bus is used only for registration and is not passed on to the recorder.
     */
    @Bean
    ProjectsViewEventBusRecorder projectsViewEventBusRecorder(@Nonnull final ProjectsViewController ctr,
                                                              @Nonnull final ProjectAttachmentFromFile dialog,
                                                              @Nonnull final TaskManager manager,
                                                              @Nonnull final EventBus bus,
                                                              @Nonnull final Stage primaryStage) {
        final ProjectsViewEventBusRecorder tmp = new ProjectsViewEventBusRecorder(ctr, dialog, manager, primaryStage);
        // Without this registration the recorder would exist but would receive no events. The
        // registered object is the same one returned as the bean.
        bus.register(tmp);
        return tmp;
    }
}
