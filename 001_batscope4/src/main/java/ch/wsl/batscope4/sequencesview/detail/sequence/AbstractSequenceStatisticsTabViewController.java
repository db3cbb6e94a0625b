/*
 * Base controller for the sequence statistics tab that links four split panes, injected from FXML,
 * to the divider configuration. The divider manager is fetched in the constructor, so it is ready
 * when FXMLLoader calls initialize after injecting the panes. Initialize then registers each
 * pane's first divider position under that pane's FXML id.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.divider.DividerConfigManager;

import javafx.beans.property.DoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.SplitPane;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceStatisticsTabViewController {

    private final DividerConfigManager dividerConfigManager;

    @FXML
    private SplitPane sequenceStatisticsSplitPane2;
    @FXML
    private SplitPane sequenceStatisticsSplitPane3;
    @FXML
    private SplitPane sequenceStatisticsSplitPane4;
    @FXML
    private SplitPane sequenceStatisticsSplitPane5;


    protected AbstractSequenceStatisticsTabViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        dividerConfigManager = batScopeConfigManager.getDividerConfigManager();
    }


    @FXML
    private void initialize() {
        dividerConfigManager.registerDividerPositionProperty(sequenceStatisticsSplitPane2.getId(), getPositionProperty(sequenceStatisticsSplitPane2));
        dividerConfigManager.registerDividerPositionProperty(sequenceStatisticsSplitPane3.getId(), getPositionProperty(sequenceStatisticsSplitPane3));
        dividerConfigManager.registerDividerPositionProperty(sequenceStatisticsSplitPane4.getId(), getPositionProperty(sequenceStatisticsSplitPane4));
        dividerConfigManager.registerDividerPositionProperty(sequenceStatisticsSplitPane5.getId(), getPositionProperty(sequenceStatisticsSplitPane5));
    }


    /**
     * Only the first divider is tracked, so each pane must have at least one divider when
     * initialize runs, or get(0) throws IndexOutOfBoundsException.
     */
    private DoubleProperty getPositionProperty(@Nonnull final SplitPane splitPane) {
        return splitPane.getDividers().get(0).positionProperty();
    }

}
