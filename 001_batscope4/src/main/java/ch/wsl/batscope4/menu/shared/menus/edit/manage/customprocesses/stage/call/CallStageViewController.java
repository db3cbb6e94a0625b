/*
 * Stage editor for call processes. The constructor builds a new CustomProcessFilterPane over
 * Entity.CALL, posting to the given event bus, and passes it on to ProcessStageViewController
 * together with the filter repository and the process-view factory. Only the title is defined
 * here. Because this class is final and not abstract, getFxmlClassToLoad must come from the
 * superclass chain.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call;

import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.ProcessStageViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.filter.CustomProcessFilterPane;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.ProcessViewControllerFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class CallStageViewController extends ProcessStageViewController {

    public CallStageViewController(@Nonnull final ProcessViewControllerFactory factory, @Nonnull final FilterRepository filterRepository,
                                   @Nonnull final SpeciesSetRepository speciesSetRepository, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory,
                                   @Nonnull final EventBus customProcessFilterEventBus,
                                   @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory) {
        // Each controller gets its own pane. The events that pane creates carry the pane itself,
        // so subscribers on the bus can tell which stage editor changed its filter.
        super(new CustomProcessFilterPane(Entity.CALL, filterBlockPaneFactory, customProcessFilterEventBus, speciesSetRepository),
                filterRepository, factory, fxmlLoaderFactory);
    }

    @Override
    protected String getStageTitleLabel() {
        // Written into stageTitleLabel by StageViewController.initialize.
        return "Call Process Stage";
    }

}
