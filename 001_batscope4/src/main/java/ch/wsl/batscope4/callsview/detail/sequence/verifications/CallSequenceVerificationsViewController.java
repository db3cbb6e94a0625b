/*
 * Specialises the shared sequence verifications view controller for the calls view. It passes the
 * linked sequence, config manager, taxon and species-set repositories, event bus and FXML loader
 * factory to the superclass unchanged. It adds or overrides nothing, but gives the calls view its
 * own bean type to inject.
 */
package ch.wsl.batscope4.callsview.detail.sequence.verifications;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.AbstractSequenceVerificationsViewController;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class CallSequenceVerificationsViewController
        extends AbstractSequenceVerificationsViewController {

    /**
     * Only forwards its arguments, in declared order; a change to the superclass signature must be
     * mirrored here and in Config.
     */
    CallSequenceVerificationsViewController(
            @Nonnull final LinkedSequence sequence,
            @Nonnull final BatScopeConfigManager configManager,
            @Nonnull final TaxonRepository taxonRepository,
            @Nonnull final SpeciesSetRepository speciesSetRepository,
            @Nonnull final EventBus eventBus,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(sequence, configManager, taxonRepository, speciesSetRepository, eventBus, fxmlLoaderFactory);
    }

}
