/*
 * Adapts the shared sequence-map controller to the calls view by handing it the calls-side beans:
 * the LinkedSequence, the LinkedSequenceAutoClassification, the project repository, the
 * configuration manager and the FXML loader factory. All drawing and update logic lives in
 * AbstractSequenceMapViewController.
 */
package ch.wsl.batscope4.callsview.detail.map;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.callsview.detail.sequence.classifications.LinkedSequenceAutoClassification;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.detail.map.AbstractSequenceMapViewController;

import javax.annotation.Nonnull;

/**
 * Calls-view variant of the shared sequence map controller, showing the sequence linked to the
 * selected call and the range of its chosen auto classification.
 */
public final class CallSequenceMapViewController extends AbstractSequenceMapViewController {

    /**
     * Package-private, so it is built only through the map Config bean.
     */
    CallSequenceMapViewController(@Nonnull final LinkedSequence linkedSequence,
                                  @Nonnull final LinkedSequenceAutoClassification autoClassification,
                                  @Nonnull final ProjectRepository projectRepository,
                                  @Nonnull final BatScopeConfigManager config,
                                  @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The arguments pass through in the base constructor's order. The classification is the
        // calls-side LinkedSequenceAutoClassification, a type of its own and not the sequences
        // view's instance.
        super(linkedSequence, autoClassification, projectRepository, config, fxmlLoaderFactory);
    }

}
