/*
 * Properties view controller for a sequence's traversed call, with no behaviour of its own beyond
 * tying the shared call properties base to a TraversedCall.
 */
package ch.wsl.batscope4.sequencesview.detail.call.properties;

import ch.wsl.batscope4.callsview.detail.call.properties.AbstractCallPropertiesViewController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.TraversedCall;

import javax.annotation.Nonnull;

public final class SequenceCallPropertiesViewController extends AbstractCallPropertiesViewController {

    public SequenceCallPropertiesViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(traversedCall, fxmlLoaderFactory);
    }

}
