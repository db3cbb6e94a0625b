/*
 * Passes the calls-view beans to the shared classifications controller, which holds all the
 * behaviour. Those beans are the linked sequence, its auto classification property, the
 * configuration manager, the Guava EventBus and the FXML loader factory.
 */
package ch.wsl.batscope4.callsview.detail.sequence.classifications;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.AbstractSequenceClassificationsViewController;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

/**
 * Calls-view variant of the shared sequence classifications controller, showing the
 * classifications of the sequence linked to the selected call.
 */
public final class CallSequenceClassificationsViewController extends AbstractSequenceClassificationsViewController {

    /**
     * Package-private; the Config bean in this package is the only creator shown.
     */
    CallSequenceClassificationsViewController(@Nonnull final LinkedSequence sequence,
                                              @Nonnull final LinkedSequenceAutoClassification classification,
                                              @Nonnull final BatScopeConfigManager manager,
                                              @Nonnull final EventBus eventBus,
                                              @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The order follows the base constructor: sequence, classification, manager, event bus,
        // loader factory.
        super(sequence, classification, manager, eventBus, fxmlLoaderFactory);
    }

}
