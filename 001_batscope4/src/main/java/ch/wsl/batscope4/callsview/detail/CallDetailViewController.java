/*
 * Drives the call detail view defined in FXML. After field injection, initialize binds the split
 * pane's disabled state to whether a call is selected and picks the default tab on each side. It
 * also hands the first divider's position property to the DividerConfigManager under the split
 * pane's id.
 */
package ch.wsl.batscope4.callsview.detail;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.lib.config.divider.DividerConfigManager;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;

import javax.annotation.Nonnull;

public final class CallDetailViewController {

    private final DividerConfigManager dividerConfigManager;
    private final SelectedCall selectedCall;

    @FXML private AnchorPane callsAnchorPane;
    @FXML private Tab callClassificationTab;
    @FXML private Tab callInformationTab;
    @FXML private SplitPane callDetailsSplitPane;
    @FXML private Label noCallSelectedLabel;
    @FXML private TabPane tabPaneLeft;
    @FXML private TabPane tabPaneRight;

    /**
     * Package-private, because Config creates this controller as a Spring bean.
     */
    CallDetailViewController(@Nonnull final SelectedCall selectedCall,
                             @Nonnull final DividerConfigManager dividerConfigManager) {
        this.selectedCall = selectedCall;
        this.dividerConfigManager = dividerConfigManager;
    }

    @FXML
    private void initialize() {
        bind();
        showCallInformation();
        // get(0) requires the FXML split pane to have at least one divider, that is two items;
        // otherwise it throws IndexOutOfBoundsException.
        dividerConfigManager.registerDividerPositionProperty(callDetailsSplitPane.getId(),
                callDetailsSplitPane.getDividers().get(0).positionProperty());
    }

    private void bind() {
        // The label follows the pane's disabled state, and the next line disables the pane exactly
        // when no call is selected, so the label shows only then.
        noCallSelectedLabel.visibleProperty().bind(callDetailsSplitPane.disableProperty());
        callDetailsSplitPane.disableProperty().bind(selectedCall.nullBinding());
    }

    /**
     * Public, so callers can reset both tab panes to the information and classification tabs.
     */
    public void showCallInformation() {
        tabPaneLeft.getSelectionModel().select(callInformationTab);
        tabPaneRight.getSelectionModel().select(callClassificationTab);
    }

    public AnchorPane getRoot() {
        return callsAnchorPane;
    }

}
