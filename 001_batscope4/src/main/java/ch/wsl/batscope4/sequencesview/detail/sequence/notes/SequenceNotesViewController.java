/*
 * Concrete notes controller built by the Spring configuration; its package-private constructor
 * passes the selected sequence, event bus and loader factory straight to the abstract base.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.notes;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class SequenceNotesViewController extends AbstractSequenceNotesViewController {
    SequenceNotesViewController(@Nonnull final SelectedSequence selectedSequence, @Nonnull final EventBus eventBus,
                                @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(selectedSequence, eventBus, fxmlLoaderFactory);
    }

}
