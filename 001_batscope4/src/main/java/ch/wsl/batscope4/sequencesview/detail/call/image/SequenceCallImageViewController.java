/*
 * Image view controller for the traversed call of a sequence. It adds nothing to the shared call
 * image base; it only fixes the call source to a TraversedCall and passes its dependencies to the
 * super constructor.
 */
package ch.wsl.batscope4.sequencesview.detail.call.image;

import ch.wsl.batscope4.callsview.detail.call.image.AbstractCallImageViewController;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.TraversedCall;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import javax.annotation.Nonnull;

public final class SequenceCallImageViewController extends AbstractCallImageViewController {

    public SequenceCallImageViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final SequenceDao sequenceDao, @Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(traversedCall, sequenceDao, projectHashDirectory, fxmlLoaderFactory);
    }

}
