/*
 * A final, concrete controller for the selected sequence's categories view. It adds nothing of its
 * own and passes its four dependencies unchanged to AbstractSequenceCategoriesViewController.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class SequenceCategoriesViewController extends AbstractSequenceCategoriesViewController {

    /**
     * Package-private, so only code in this package can create the controller.
     */
    SequenceCategoriesViewController(@Nonnull final SelectedSequence selectedSequence,
                                            @Nonnull final CategoryRepository categoryRepository,
                                            @Nonnull final EventBus eventBus,
                                            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(selectedSequence, categoryRepository, eventBus, fxmlLoaderFactory);
    }
}
