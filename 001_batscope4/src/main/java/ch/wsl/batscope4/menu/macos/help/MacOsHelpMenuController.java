/*
 * Controller for the macOS Help menu that opens manuals and the log file through HostServices,
 * using paths taken from the config manager.
 */
package ch.wsl.batscope4.menu.macos.help;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.HostServices;
import javafx.fxml.FXML;

import javax.annotation.Nonnull;

public final class MacOsHelpMenuController {

    private final BatScopeConfigManager batScopeConfigManager;
    private final HostServices hostServices;

    MacOsHelpMenuController(@Nonnull final HostServices hostServices, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.hostServices = hostServices;
        this.batScopeConfigManager = batScopeConfigManager;
    }

    @FXML
    private void onManualMenuItemAction() {
        // The change history and configuration manual are optional and skipped when null. The main
        // manual is always opened last, so one click can open up to three documents.
        if (batScopeConfigManager.changeHistory() != null) {
            hostServices.showDocument(batScopeConfigManager.changeHistory().toUri().toString());
        }

        if (batScopeConfigManager.configurationManual() != null) {
            hostServices.showDocument(batScopeConfigManager.configurationManual().toUri().toString());
        }

        hostServices.showDocument(batScopeConfigManager.manual().toUri().toString());
    }

    @FXML
    private void onManualSpeciesSetMenuItemAction() {
        boolean found = false;

        // Every listed species set manual that exists on disk is opened. Only if none exist,
        // including when the list is empty, is the missing manual reported. With two paths of
        // which one exists, one document opens and nothing is reported.
        for (Path manual : batScopeConfigManager.manualsSpeciesSet()) {
            if (Files.exists(manual)) {
                hostServices.showDocument(manual.toUri().toString());
                found = true;
            }
        }

        if (found) {
            return;
        }

        batScopeConfigManager.complainMissingManual();
    }

    @FXML
    private void onLogMenuItemAction() {
        hostServices.showDocument(batScopeConfigManager.logFile().toUri().toString());
    }
}
