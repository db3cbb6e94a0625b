package ch.wsl.batscope4.sequencesview.detail.sequence.processing;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import javax.annotation.Nonnull;

/**
 * A {@link AbstractSequenceProcessingViewController} implementation.
 */
public final class SequenceProcessingViewController extends AbstractSequenceProcessingViewController {

    /**
     * Creates a new {@code SequenceProcessingViewController} instance.
     *
     * @param selectedSequence  The {@link SelectedSequence} instance.
     * @param fxmlLoaderFactory The {@link FxmlLoaderFactory} instance.
     */
    SequenceProcessingViewController(@Nonnull final SelectedSequence selectedSequence,
                                     @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // Package-private, so only this package creates it. The class adds no behaviour of its
        // own: both dependencies go unchanged to the abstract base.
        super(selectedSequence, fxmlLoaderFactory);
    }
}
