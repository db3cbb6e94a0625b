/*
 * Base controller for the verifications panel of a sequence. Its constructor builds a
 * SequenceVerificationsVBox from the given sequence source and services and passes it to the
 * VBoxController superclass, so subclasses only decide which SequenceProperty feeds the panel.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.verifications;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceVerificationsViewController extends VBoxController {

    protected AbstractSequenceVerificationsViewController(@Nonnull final SequenceProperty sequence,
                                                          @Nonnull final BatScopeConfigManager configManager,
                                                          @Nonnull final TaxonRepository taxonRepository,
                                                          @Nonnull final SpeciesSetRepository speciesSetRepository,
                                                          @Nonnull final EventBus eventBus,
                                                          @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The view is created inside the super call because Java allows no statement before it;
        // the box loads its FXML in its own constructor.
        super(new SequenceVerificationsVBox(sequence, configManager, taxonRepository, speciesSetRepository,
                eventBus, fxmlLoaderFactory));
    }

}
