/*
 * Base controller for the notes view: its constructor builds the notes box from the given sequence
 * property, event bus and loader factory, then passes that box to the VBox controller base, so
 * subclasses only supply these dependencies.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.notes;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceNotesViewController extends VBoxController {
    protected AbstractSequenceNotesViewController(@Nonnull final SequenceProperty sequenceProperty, @Nonnull final EventBus eventBus,
                                                  @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(new SequenceNotesVBox(sequenceProperty, eventBus, fxmlLoaderFactory));
    }
}
