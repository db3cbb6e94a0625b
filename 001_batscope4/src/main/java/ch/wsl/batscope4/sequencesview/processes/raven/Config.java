/*
 * Registers the Spring beans for opening sequences in an external editor: a singleton process and
 * a prototype task. The task also needs the project hash directory to locate each sequence's audio
 * file.
 */
package ch.wsl.batscope4.sequencesview.processes.raven;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

@Configuration
public class Config {

	/**
	 * Prototype scope gives each run a fresh task with an empty file list, since the task only
	 * adds to that list and never clears it.
	 */
	@Bean
	@Scope(scopeName = SCOPE_PROTOTYPE)
	OpenSequenceInRavenProcessTask openSequenceInRavenProcessTask(@Nonnull final TaskBuilder taskBuilder,
																  @Nonnull final ProjectHashDirectory projectHashDirectory,
																  @Nonnull final Stage primaryStage,
																  @Nonnull final EventBus eventBus) {
		return new OpenSequenceInRavenProcessTask(projectHashDirectory, taskBuilder, eventBus, primaryStage);
	}


	/**
	 * Default singleton scope, so one process and its empty view serve the whole context.
	 */
	@Bean
	OpenSequenceInRavenProcess openSequenceInRavenProcess(@Nonnull final SequenceProcessTaskFactory factory) {
		return new OpenSequenceInRavenProcess(factory);
	}

}
