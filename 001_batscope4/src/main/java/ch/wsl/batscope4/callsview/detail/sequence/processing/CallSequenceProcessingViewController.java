/*
 * Adapts the shared sequence-processing view controller to the calls view by passing it the calls
 * view's linked sequence. All behaviour comes from the superclass.
 */
package ch.wsl.batscope4.callsview.detail.sequence.processing;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.AbstractSequenceProcessingViewController;

import javax.annotation.Nonnull;

public final class CallSequenceProcessingViewController
        extends AbstractSequenceProcessingViewController {

    /**
     * Package-private, so the bean method in this package's Config builds it.
     */
    CallSequenceProcessingViewController(
            @Nonnull final LinkedSequence linkedSequence,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(linkedSequence, fxmlLoaderFactory);
    }

}
