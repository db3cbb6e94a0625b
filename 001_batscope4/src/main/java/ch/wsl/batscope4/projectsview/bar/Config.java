/*
 * Spring configuration for the projects action bar: imports the configurations for attaching
 * files, detaching, deleting and creating projects, and provides the row operation factory and the
 * bar controller.
 */
package ch.wsl.batscope4.projectsview.bar;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperationFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({
        ch.wsl.batscope4.projectsview.bar.attachfile.Config.class,
        ch.wsl.batscope4.projectsview.bar.rowoperations.detach.Config.class,
        ch.wsl.batscope4.projectsview.bar.rowoperations.delete.Config.class,
        ch.wsl.batscope4.projectsview.bar.newproject.Config.class})
@Configuration
public class Config {

    @Bean
    public RowOperationFactory operationFactory(@Nonnull final ApplicationContext context) {
        return new RowOperationFactory(context);
    }

    @Bean
    ProjectsViewBarController projectsBarController(@Nonnull final EventBus eventBus,
                                                   @Nonnull final RowOperationFactory rowOperationFactory,
                                                   @Nonnull final DialogFactory dialogFactory,
                                                   @Nonnull final Stage primaryStage) {
        return new ProjectsViewBarController(eventBus, rowOperationFactory, dialogFactory, primaryStage);
    }
}
