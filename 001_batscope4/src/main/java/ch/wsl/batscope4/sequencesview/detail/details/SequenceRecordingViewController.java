/*
 * Concrete controller for the sequence recording panel that adds nothing to its abstract base; its
 * package-private constructor is called by the Config bean method in this package.
 */
package ch.wsl.batscope4.sequencesview.detail.details;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public final class SequenceRecordingViewController extends AbstractSequenceRecordingViewController {

    SequenceRecordingViewController(@Nonnull SequenceProperty selectedSequence, @Nonnull FxmlLoaderFactory fxmlLoaderFactory) {
        super(selectedSequence, fxmlLoaderFactory);
    }
}
