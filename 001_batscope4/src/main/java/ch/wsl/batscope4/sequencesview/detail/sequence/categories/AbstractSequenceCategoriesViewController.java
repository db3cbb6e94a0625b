/*
 * Base controller for the sequence categories view: it builds a SequenceCategoriesVBox from the
 * given sequence property, repository, event bus and loader factory, and hands it to
 * VBoxController as its view.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceCategoriesViewController extends VBoxController {

    protected AbstractSequenceCategoriesViewController(@Nonnull final SequenceProperty sequenceProperty,
                                                      @Nonnull final CategoryRepository categoryRepository,
                                                      @Nonnull final EventBus eventBus,
                                                      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The box loads its FXML and subscribes to the event bus inside its own constructor, so
        // both happen before super returns.
        super(new SequenceCategoriesVBox(sequenceProperty, categoryRepository, eventBus, fxmlLoaderFactory));
    }

}
