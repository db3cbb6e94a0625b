/*
 * Controller for the call classification tab: it passes the configuration manager to the base tab
 * controller and exposes the FXML-injected Tab, which stays null until its FXML has been loaded.
 */
package ch.wsl.batscope4.callsview.detail.classification;

import ch.wsl.batscope4.callsview.detail.call.AbstractCallInformationTabViewController;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import javafx.fxml.FXML;
import javafx.scene.control.Tab;

import javax.annotation.Nonnull;

public final class CallClassificationViewController extends AbstractCallInformationTabViewController {

    @FXML
    private Tab callClassificationTab;

    CallClassificationViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        super(batScopeConfigManager);
    }

    @Override
    protected void bind() {

    }

    public Tab getTab() {
        return callClassificationTab;
    }
}
