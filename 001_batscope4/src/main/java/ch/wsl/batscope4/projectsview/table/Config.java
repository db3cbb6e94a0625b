/*
 * Spring configuration for the projects table. It builds the table view controller, the import
 * placeholder controller, the tree factory, and the chain used when a species set changes. The
 * species-set handler is given the task factory and the TaskManager, and it is registered on the
 * EventBus before it is returned. That way it can receive posted events from the moment the bean
 * exists. The change task is prototype-scoped, so each lookup from the context creates a fresh
 * instance.
 */
package ch.wsl.batscope4.projectsview.table;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.projectsview.table.placeholder.BatScope3ImportPlaceholderController;
import ch.wsl.batscope4.projectsview.table.speciesset.ChangeSpeciesSetTask;
import ch.wsl.batscope4.projectsview.table.speciesset.ChangeSpeciesSetTaskFactory;
import ch.wsl.batscope4.projectsview.table.speciesset.SpeciesSetChangeHandler;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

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
	ProjectsTableViewController projectsTableController(@Nonnull final BatScopeConfigManager batScopeConfigManager,
			@Nonnull final RangeBaseRepository rangeBaseRepository,
			@Nonnull final SpeciesSetRepository speciesSetRepository) {
		return new ProjectsTableViewController(batScopeConfigManager, rangeBaseRepository, speciesSetRepository);
	}

	@Bean
	BatScope3ImportPlaceholderController batScope3ImportPlaceholderController(@Nonnull final DialogFactory dialogFactory) {
		return new BatScope3ImportPlaceholderController(dialogFactory);
	}

	@Bean
	ProjectTreeFactory projectTreeFactory(ProjectRepository projectRepository,
													 RangeBaseRepository rangeBaseRepository,
													 EventBus eventBus) {
		return new ProjectTreeFactory(projectRepository, rangeBaseRepository, eventBus);
	}

	@Bean
	SpeciesSetChangeHandler speciesSetChangeHandler(@Nonnull final TaskManager taskManager, @Nonnull final EventBus eventBus, @Nonnull final ApplicationContext context) {
		// Calling the @Bean method directly inside a @Configuration class goes through Spring's
		// proxy. The handler therefore receives the container's single
		// ChangeSpeciesSetTaskFactory, not a second private instance.
		var tmp =  new SpeciesSetChangeHandler(changeSpeciesSetTaskFactory(context), taskManager);
		// Guava's EventBus only delivers to objects registered with it. Without this call, any
		// @Subscribe methods on the handler would never run.
		eventBus.register(tmp);
		return tmp;
	}

	@Bean
	ChangeSpeciesSetTaskFactory changeSpeciesSetTaskFactory(ApplicationContext context) {
		return new ChangeSpeciesSetTaskFactory(context);
	}

	@Bean
	@Scope(scopeName = "prototype")
	ChangeSpeciesSetTask changeSpeciesSetTask(
			@Nonnull final SequenceDao sequenceDao,
			@Nonnull final CallDao callDao,
			@Nonnull final ProjectHashDirectory projectHashDirectory,
			@Nonnull final TaskBuilder taskBuilder,
			@Nonnull final Stage primaryStage,
			@Nonnull final EventBus eventBus) {
		// The dependencies are passed in the constructor's order, which differs from the parameter
		// order of this method.
		return new ChangeSpeciesSetTask(callDao, projectHashDirectory, taskBuilder, eventBus, primaryStage, sequenceDao);
	}

}
