/*
 * Base for sequence detail controllers whose root node is a SequenceRecordingVBox built from a
 * shared sequence property.
 */
package ch.wsl.batscope4.sequencesview.detail.details;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceRecordingViewController extends VBoxController {

    protected AbstractSequenceRecordingViewController(@Nonnull SequenceProperty sequenceProperty, @Nonnull FxmlLoaderFactory fxmlLoaderFactory) {
        // Each controller gets a new box, and that box loads its FXML inside this super call.
        super(new SequenceRecordingVBox(sequenceProperty, fxmlLoaderFactory));
    }

}
