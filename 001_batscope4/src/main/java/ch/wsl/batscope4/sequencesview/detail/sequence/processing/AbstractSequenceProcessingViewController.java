/*
 * Base controller for the processing view: the constructor builds a processing box from the
 * sequence property and loader factory and hands it to the VBox controller base.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceProcessingViewController extends VBoxController {
    protected AbstractSequenceProcessingViewController(@Nonnull final SequenceProperty sequenceProperty,
                                                       @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(new SequenceProcessingVBox(sequenceProperty, fxmlLoaderFactory));
    }

}
