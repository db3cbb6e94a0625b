/*
 * Concrete controller type for the sequence map. It adds nothing to its abstract base; it is
 * needed because the Spring configuration must instantiate a non-abstract class.
 */
package ch.wsl.batscope4.sequencesview.detail.map;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassificationProperty;

import javax.annotation.Nonnull;

public final class SequenceMapViewController extends AbstractSequenceMapViewController {

    public SequenceMapViewController(@Nonnull final SequenceProperty selectedSequence, @Nonnull final SequenceAutoClassificationProperty selectedSeqAutoClassification,
                                     @Nonnull final ProjectRepository projectRepository, @Nonnull final BatScopeConfigManager config,
                                     @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The selected-sequence and selected-classification properties are handed to the base
        // unchanged.
        super(selectedSequence, selectedSeqAutoClassification, projectRepository, config, fxmlLoaderFactory);
    }

}
