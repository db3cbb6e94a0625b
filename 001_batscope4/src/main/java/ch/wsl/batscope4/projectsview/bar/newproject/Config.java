/*
 * Wires the new-project dialog, its view and its view model as Spring prototype beans, so each
 * request gets a fresh chain of all three. The dialog takes its view and the primary stage. The
 * view takes its view model and an FXML loader factory. The view model is given the project and
 * range base repositories and the config manager.
 */
package ch.wsl.batscope4.projectsview.bar.newproject;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    /**
     * Prototype scope gives each caller its own dialog, and with it its own view and view model,
     * so state such as a created project or typed names is not shared between dialogs.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    NewProjectDialog newProjectDialog(@Nonnull final NewProjectDialogView projectDialogView,
                                      @Nonnull final ProjectRepository projectRepository,
                                      @Nonnull final SpeciesSetRepository speciesSetRepository,
                                      @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                      @Nonnull final EventBus eventBus,
                                      @Nonnull final Stage primaryStage) {
        // The Stage is passed where the dialog expects a Window owner; Stage is a Window subclass,
        // so the primary stage owns the dialog.
        return new NewProjectDialog(projectDialogView, projectRepository, speciesSetRepository, batScopeConfigManager, eventBus, primaryStage);
    }

    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    NewProjectDialogView newProjectDialogView(@Nonnull final NewProjectDialogViewModel newProjectDialogViewModel,
                                              @Nonnull final FxmlLoaderFactory factory) {
        return new NewProjectDialogView(newProjectDialogViewModel, factory);
    }

    /**
     * The view model reads existing project names and range bases only in its constructor, so a
     * new instance is the only way to see repository changes.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    NewProjectDialogViewModel newProjectDialogViewModel(@Nonnull final ProjectRepository projectRepository,
                                                        @Nonnull final RangeBaseRepository rangeBaseRepository,
                                                        @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new NewProjectDialogViewModel(projectRepository, rangeBaseRepository, batScopeConfigManager);
    }
}
