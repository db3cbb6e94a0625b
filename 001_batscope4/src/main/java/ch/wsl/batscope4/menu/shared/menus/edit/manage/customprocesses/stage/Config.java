/*
 * Spring bean definitions for the custom process stage editor, importing the bean definitions of
 * the process package's Config as well. The stage manager controller and the stage controller
 * factory are single shared beans. The three stage controllers are prototypes: each request builds
 * a fresh controller and registers it on a Guava EventBus before returning it, so that its
 * @Subscribe methods receive events.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage;

import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRepository;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CallStageViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested.CallCustomProcessViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.ProcessViewControllerFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.SequenceStageViewController;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Scope;

@Configuration
@Import(ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.Config.class)
public class Config {

    @Bean
    StageManagerViewController stageManagerViewController(
            @Nonnull final StageViewControllerFactory stageViewControllerFactory) {
        return new StageManagerViewController(stageViewControllerFactory);
    }

    @Bean
    StageViewControllerFactory stageViewControllerFactory(@Nonnull final ApplicationContext appContext) {
        // The factory is given the ApplicationContext itself rather than individual controller
        // beans.
        return new StageViewControllerFactory(appContext);
    }

    /**
     * Prototype scope makes every lookup construct and register a new controller. When several
     * EventBus beans exist, Spring can match a parameter name such as customProcessFilterEventBus
     * or batscope4EventBus against bean names, so renaming these parameters may change which bus
     * is injected.
     */
    @Bean
    @Scope(SCOPE_PROTOTYPE)
    CallStageViewController callStageViewController(
            @Nonnull final ProcessViewControllerFactory processViewControllerFactory,
            @Nonnull final SpeciesSetRepository speciesSetRepository,
            @Nonnull final FilterRepository filterRepository,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory,
            @Nonnull final EventBus customProcessFilterEventBus,
            @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory) {
        // The constructor order here puts the filter repository before the species set repository;
        // the sequence controller below takes the same dependencies but expects the species set
        // repository last.
        final var controller = new CallStageViewController(processViewControllerFactory,
                filterRepository,
                speciesSetRepository,
                fxmlLoaderFactory,
                customProcessFilterEventBus,
                filterBlockPaneFactory);
        // Guava's EventBus dispatches only to registered objects, so without this call the
        // controller's @Subscribe methods are never invoked.
        customProcessFilterEventBus.register(controller);
        return controller;
    }

    @Bean
    @Scope(SCOPE_PROTOTYPE)
    SequenceStageViewController sequenceStageViewController(
            @Nonnull final ProcessViewControllerFactory processViewControllerFactory,
            @Nonnull final SpeciesSetRepository speciesSetRepository,
            @Nonnull final FilterRepository filterRepository,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory,
            @Nonnull final EventBus customProcessFilterEventBus,
            @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory) {
        // Same dependencies as the call controller, but in the constructor order that
        // SequenceStageViewController expects.
        final var controller = new SequenceStageViewController(processViewControllerFactory,
                filterRepository,
                fxmlLoaderFactory,
                customProcessFilterEventBus,
                filterBlockPaneFactory,
                speciesSetRepository);
        customProcessFilterEventBus.register(controller);
        return controller;
    }

    @Bean
    @Scope(SCOPE_PROTOTYPE)
    CallCustomProcessViewController callCustomProcessViewController(
            @Nonnull final CustomProcessRepository repo,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory,
            @Nonnull final EventBus batscope4EventBus) {
        final var tmp = new CallCustomProcessViewController(repo, fxmlLoaderFactory);
        // The nested custom process controller is registered on batscope4EventBus, not on the
        // filter bus used by the two stage controllers above.
        batscope4EventBus.register(tmp);
        return tmp;
    }
}
