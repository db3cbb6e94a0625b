/*
 * Concrete verifications controller: it passes the injected SelectedSequence, together with the
 * shared services, unchanged to the abstract base.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.verifications;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class SequenceVerificationsViewController extends AbstractSequenceVerificationsViewController {
    /**
     * This constructor is package-private, so the Config bean method in this package creates the
     * instance.
     */
    SequenceVerificationsViewController(@Nonnull final SelectedSequence sequence,
                                        @Nonnull final BatScopeConfigManager configManager,
                                        @Nonnull final TaxonRepository taxonRepository,
                                        @Nonnull final SpeciesSetRepository speciesSetRepository,
                                        @Nonnull final EventBus eventBus,
                                        @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(sequence, configManager, taxonRepository, speciesSetRepository, eventBus, fxmlLoaderFactory);
    }
}
