/*
 * Spring configuration that wires the attach-from-file feature: the action object, its task
 * factory and the task itself, each given the primary stage as its window where one is needed.
 */
package ch.wsl.batscope4.projectsview.bar.attachfile;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

	@Bean
	ProjectAttachmentFromFile projectAttachmentFromFile(
			@Nonnull final TaskManager taskManager,
			@Nonnull final AttachProjectFromFileTaskFactory factory,
			@Nonnull final Stage primaryStage) {
		return new ProjectAttachmentFromFile(taskManager, factory, primaryStage);
	}

	@Bean
	AttachProjectFromFileTaskFactory attachProjectFromFileTaskFactory(@Nonnull final ApplicationContext applicationContext) {
		return new AttachProjectFromFileTaskFactory(applicationContext);
	}

	/**
	 * Prototype scope gives each getBean call a new task. A task keeps per-run state in fields and
	 * gets its own base file, so one instance serves one run.
	 */
	@Scope("prototype")
	@Bean
	AttachProjectFromFileTask attachProjectFromFileTask(
			@Nonnull final TaskBuilder taskBuilder,
			@Nonnull final ProjectRepository projectRepository,
			@Nonnull final EventBus eventBus,
			@Nonnull final Stage primaryStage) {
		return new AttachProjectFromFileTask(projectRepository, taskBuilder, eventBus, primaryStage);
	}

}
