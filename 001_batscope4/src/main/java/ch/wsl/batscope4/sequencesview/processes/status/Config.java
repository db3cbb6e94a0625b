/*
 * Registers the Spring beans for enabling and disabling sequences: one task and one process for
 * each direction. Unlike the notes and editor configurations, every bean here uses prototype
 * scope, including the processes, so each lookup builds a new process instance and not only a new
 * task. Each task factory method passes the builder, event bus and primary stage to the task
 * constructor, in that order.
 */
package ch.wsl.batscope4.sequencesview.processes.status;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.status.disable.DisableSequencesProcess;
import ch.wsl.batscope4.sequencesview.processes.status.disable.DisableSequencesProcessTask;
import ch.wsl.batscope4.sequencesview.processes.status.enable.EnableSequencesProcess;
import ch.wsl.batscope4.sequencesview.processes.status.enable.EnableSequencesProcessTask;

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
	 * A fresh disable task per lookup, so sequences chosen for one run stay with that task.
	 */
	@Bean
	@Scope(scopeName = SCOPE_PROTOTYPE)
	DisableSequencesProcessTask disableSequencesProcessTask(@Nonnull final TaskBuilder taskBuilder,
															@Nonnull final EventBus eventBus,
															@Nonnull final Stage primaryStage) {
		return new DisableSequencesProcessTask(taskBuilder, eventBus, primaryStage);
	}

	/**
	 * A fresh enable task per lookup, built from the same three shared dependencies as the disable
	 * task.
	 */
	@Bean
	@Scope(scopeName = SCOPE_PROTOTYPE)
	EnableSequencesProcessTask enableSequencesProcessTask(@Nonnull final TaskBuilder taskBuilder,
														  @Nonnull final EventBus eventBus,
														  @Nonnull final Stage primaryStage) {
		return new EnableSequencesProcessTask(taskBuilder, eventBus, primaryStage);
	}

	/**
	 * Each injection point that receives this bean gets a distinct process, each built on the
	 * injected task factory.
	 */
	@Bean
	@Scope(scopeName = SCOPE_PROTOTYPE)
	EnableSequencesProcess enableSequencesProcess(@Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory) {
		return new EnableSequencesProcess(sequenceProcessTaskFactory);
	}

	/**
	 * Prototype scope like the enable process, so the two directions are created the same way.
	 */
	@Bean
	@Scope(scopeName = SCOPE_PROTOTYPE)
	DisableSequencesProcess disableSequencesProcess(@Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory) {
		return new DisableSequencesProcess(sequenceProcessTaskFactory);
	}

}
