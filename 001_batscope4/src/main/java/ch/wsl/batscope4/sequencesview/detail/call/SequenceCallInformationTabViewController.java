/*
 * Information tab controller for the call being traversed in a sequence. It adds to the shared
 * call-information base a rectangle and label that cover the tab while no call is set.
 */
package ch.wsl.batscope4.sequencesview.detail.call;

import ch.wsl.batscope4.callsview.detail.call.AbstractCallInformationTabViewController;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

import javax.annotation.Nonnull;

public final class SequenceCallInformationTabViewController extends AbstractCallInformationTabViewController {

    private final CallProperty callProperty;

    @FXML
    private StackPane callStackPane;

    @FXML
    private Rectangle disabledRectangle;

    @FXML
    private Label noCallsAvailableLabel;

    SequenceCallInformationTabViewController(@Nonnull final CallProperty callProperty, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        super(batScopeConfigManager);
        this.callProperty = callProperty;
    }

    @Override
    protected void bind() {
        disabledRectangle.widthProperty().bind(callStackPane.widthProperty());
        disabledRectangle.heightProperty().bind(callStackPane.heightProperty());

        disabledRectangle.visibleProperty().bind(callProperty.nullBinding());

        noCallsAvailableLabel.visibleProperty().bind(disabledRectangle.visibleProperty());
    }

}
