/*
 * Base controller for an FXML-loaded call information tab. It hands the position of its split
 * pane's first divider to the shared divider configuration manager, then lets a subclass add its
 * own bindings. The manager is fetched in the constructor, so it already exists when FXML calls
 * initialize, which registers the divider before calling bind.
 */
package ch.wsl.batscope4.callsview.detail.call;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.divider.DividerConfigManager;

import javafx.beans.property.DoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.SplitPane;

import javax.annotation.Nonnull;

public abstract class AbstractCallInformationTabViewController {

    private final DividerConfigManager dividerConfigManager;

    @FXML
    private SplitPane callInformationAndClassificationSplitPane1;

    protected AbstractCallInformationTabViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager) {

        dividerConfigManager = batScopeConfigManager.getDividerConfigManager();
    }

    private static DoubleProperty getPositionProperty(@Nonnull final SplitPane splitPane) {
        // Assumes the split pane has at least one divider; with none, get(0) throws.
        final SplitPane.Divider divider = splitPane.getDividers().get(0); // NOSONAR
        return divider.positionProperty();
    }

    @FXML
    private void initialize() {
        registerForLayout();
        bind();
    }

    protected abstract void bind();

    private void registerForLayout() {
        dividerConfigManager.registerDividerPositionProperty(callInformationAndClassificationSplitPane1.getId(), getPositionProperty(callInformationAndClassificationSplitPane1));
    }
}
