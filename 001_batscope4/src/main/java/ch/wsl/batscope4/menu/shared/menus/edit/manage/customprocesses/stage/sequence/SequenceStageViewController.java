/*
 * Stage editor for sequence stages. It gives the shared stage-view base a filter pane over
 * sequence entities and the stage's title, and passes on the filter repository, the
 * process-controller factory and the FXML loader factory.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence;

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

public final class SequenceStageViewController extends ProcessStageViewController {
    public SequenceStageViewController(@Nonnull final ProcessViewControllerFactory factory, @Nonnull final FilterRepository filterRepository, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory, @Nonnull final EventBus customProcessFilterEventBus, @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory, @Nonnull final SpeciesSetRepository speciesSetRepository) {
        // A new filter pane is built for each controller, bound to the given event bus and
        // species-set repository, so no two stage editors share one pane.
        super(new CustomProcessFilterPane(Entity.SEQUENCE, filterBlockPaneFactory, customProcessFilterEventBus, speciesSetRepository), filterRepository, factory, fxmlLoaderFactory);
    }

    @Override
    protected String getStageTitleLabel() {
        // Fixed title shown for this stage in the editor.
        return "Sequence Process Stage";
    }
}
