/*
 * Base controller that builds a SequenceClassificationsVBox from the sequence, the classification
 * property, the config manager, the event bus and the FXML loader factory. It hands the box to
 * VBoxController as its root and keeps a reference so getClassificationsVBox can return it.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceClassificationsViewController extends VBoxController {

    private final SequenceClassificationsVBox classificationsVBox;

    protected AbstractSequenceClassificationsViewController(@Nonnull final SequenceProperty sequence,
                                                            @Nonnull final SequenceAutoClassificationProperty classification,
                                                            @Nonnull final BatScopeConfigManager manager,
                                                            @Nonnull final EventBus eventBus,
                                                            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // Delegating to a private constructor lets the same new box go both to super and to the
        // field, which one constructor could not do before its super call.
        this(new SequenceClassificationsVBox(sequence, classification, manager, eventBus, fxmlLoaderFactory));
    }

    private AbstractSequenceClassificationsViewController(SequenceClassificationsVBox vBox) {
        super(vBox);
        this.classificationsVBox = vBox;
    }

    public SequenceClassificationsVBox getClassificationsVBox() {
        return classificationsVBox;
    }
}
