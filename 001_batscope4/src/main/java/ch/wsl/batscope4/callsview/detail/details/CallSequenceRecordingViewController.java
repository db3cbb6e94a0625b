/*
 * Supplies the shared recording-details controller with the calls view's LinkedSequence and FXML
 * loader factory. All behaviour comes from AbstractSequenceRecordingViewController.
 */
package ch.wsl.batscope4.callsview.detail.details;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.details.AbstractSequenceRecordingViewController;

import javax.annotation.Nonnull;

/**
 * Calls-view variant of the shared recording details controller, showing the sequence linked to
 * the selected call.
 */
public final class CallSequenceRecordingViewController extends AbstractSequenceRecordingViewController {

    /**
     * Package-private, so instances are created through the Config bean in this package.
     */
    CallSequenceRecordingViewController(@Nonnull final LinkedSequence linkedSequence,
                                        @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(linkedSequence, fxmlLoaderFactory);
    }

}
