/*
 * Concrete controller for the sequence classifications view that passes the selected sequence, the
 * auto-classification property, the configuration manager, the event bus and the FXML loader
 * factory unchanged to its abstract base.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class SequenceClassificationsViewController extends AbstractSequenceClassificationsViewController {
    /**
     * The constructor has package access, so only code in this package can create the controller.
     */
    SequenceClassificationsViewController(@Nonnull final SelectedSequence sequence, @Nonnull final SequenceAutoClassificationProperty classification, @Nonnull final BatScopeConfigManager manager, @Nonnull final EventBus eventBus, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(sequence, classification, manager, eventBus, fxmlLoaderFactory);
    }
}
