/*
 * Wraps a CallImageHBox in an FXML-defined container. The image box is built in the constructor
 * from the given call property and data sources. When FXML runs initialize, the injected box's
 * children are replaced by that single image box, set to grow horizontally.
 */
package ch.wsl.batscope4.callsview.detail.call.image;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import javax.annotation.Nonnull;

public abstract class AbstractCallImageViewController extends HBox {

    private final CallImageHBox callImageHBox;

    @FXML
    private HBox callImageViewControllerHBox;

    protected AbstractCallImageViewController(@Nonnull final CallProperty callProperty, @Nonnull final SequenceDao sequenceDao,
                                              @Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // Built before FXML injection so initialize can insert it.
        callImageHBox = new CallImageHBox(callProperty, sequenceDao, projectHashDirectory, fxmlLoaderFactory);
    }

    @FXML
    private void initialize() {
        HBox.setHgrow(callImageHBox, Priority.ALWAYS);
        callImageViewControllerHBox.getChildren().setAll(new Node[]{callImageHBox});
    }
}
