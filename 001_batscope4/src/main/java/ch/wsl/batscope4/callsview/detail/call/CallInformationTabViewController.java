/*
 * Concrete call information tab controller that adds no bindings of its own and exposes the
 * FXML-injected tab, so divider handling comes only from the base class.
 */
package ch.wsl.batscope4.callsview.detail.call;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import javafx.fxml.FXML;
import javafx.scene.control.Tab;

import javax.annotation.Nonnull;

public final class CallInformationTabViewController extends AbstractCallInformationTabViewController {

    @FXML
    private Tab callInformationTab;

    CallInformationTabViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        super(batScopeConfigManager);
    }

    @Override
    protected void bind() {
    }

    public Tab getTab() { // NOSONAR
        return callInformationTab;
    }
}
