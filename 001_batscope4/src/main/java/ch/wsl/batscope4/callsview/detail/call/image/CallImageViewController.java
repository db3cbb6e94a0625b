/*
 * Concrete call image view fed by the selected call. SelectedCall is passed where the base class
 * expects a CallProperty, so the images follow whichever call is currently selected.
 */
package ch.wsl.batscope4.callsview.detail.call.image;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import javax.annotation.Nonnull;

public final class CallImageViewController extends AbstractCallImageViewController {

    public CallImageViewController(@Nonnull final SelectedCall selectedCall, @Nonnull final SequenceDao sequenceDao,
                                   @Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(selectedCall, sequenceDao, projectHashDirectory, fxmlLoaderFactory);
    }
}
