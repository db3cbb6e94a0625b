/*
 * Wires the manage-custom-processes dialog for Spring. The dialog wraps its view, the view wraps
 * its view model, and the view model reads from the repository. The repository turns saved records
 * into editable processes through the process factory, the stage factory and the DAO. Stage-level
 * beans come from the imported stage configuration. The dialog, view and view model are
 * prototypes, so each lookup builds a fresh UI chain, while the repository, factories, DAO and
 * recursion checker use Spring's default singleton scope and are shared by every dialog opened.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import ch.wsl.batscope4.callsview.processes.CallProcessFactory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.filter.persistence.translation.FilterFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.dao.SavedProcessDao;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.dao.SavedProcessDaoImpl;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStageFactory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Scope;

/**
 * Spring configuration class for {@link ManageCustomProcessesDialog} and its dependencies.
 *
 */
@Import({
        ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.Config.class,
})
@Configuration
public class Config {

    // The primary stage is passed in as the dialog's owner window, and
    // ManageCustomProcessesDialog.open does nothing unless that window is showing.
    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    ManageCustomProcessesDialog manageCustomProcessesDialog(@Nonnull final ManageCustomProcessesDialogView dialogView,
                                                            @Nonnull final Stage primaryStage,
                                                            @Nonnull final EventBus eventBus) {
        return new ManageCustomProcessesDialog(dialogView, primaryStage, eventBus);
    }

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    ManageCustomProcessesDialogView manageCustomProcessesDialogView(@Nonnull final ManageCustomProcessesDialogViewModel viewModel,
                                                                    @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new ManageCustomProcessesDialogView(viewModel, fxmlLoaderFactory);
    }

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    ManageCustomProcessesDialogViewModel manageCustomProcessesDialogViewModel(@Nonnull final CustomProcessRepository customProcessRepository) {
        return new ManageCustomProcessesDialogViewModel(customProcessRepository);
    }

    // A single repository instance matters here. It registers itself on the event bus when
    // constructed and holds the in-memory map of processes, so the view model and the recursion
    // checker must both see the same one.
    @Bean
    CustomProcessRepository customProcessRepository(@Nonnull final CustomProcessFactory customProcessFactory, @Nonnull final SavedProcessDao savedProcessDao, @Nonnull final EventBus eventBus) {
        return new CustomProcessRepository(customProcessFactory, savedProcessDao, eventBus);
    }

    @Bean
    CustomProcessFactory customProcessFactory(@Nonnull final CustomStageFactory customStageFactory) {
        return new CustomProcessFactory(customStageFactory);
    }

    @Bean
    CustomStageFactory customStageFactory(@Nonnull final SequenceProcessFactory sequenceProcessFactory, @Nonnull final CallProcessFactory callProcessFactory, @Nonnull final FilterFactory filterFactory) {
        return new CustomStageFactory(sequenceProcessFactory, callProcessFactory, filterFactory);
    }

    // The DAO implementation is built on the config manager bean, and the repository only talks to
    // it through the SavedProcessDao interface.
    @Bean
    SavedProcessDao savedProcessDao(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new SavedProcessDaoImpl(batScopeConfigManager);
    }

    @Bean
    CustomProcessRecursionChecker customProcessRecursionChecker(@Nonnull final CustomProcessRepository customProcessRepository) {
        return new CustomProcessRecursionChecker(customProcessRepository);
    }
}
