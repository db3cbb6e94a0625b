/*
 * Handles the macOS File menu. The import, export and bs3import items each get a fresh wizard from
 * the dialog factory and start it. The refresh, maintenance and upgrade items do no work
 * themselves; they post events to the shared EventBus and leave the work to its subscribers.
 */
package ch.wsl.batscope4.menu.macos.file;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshRepositoriesEvent;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshViewDataEvent;
import ch.wsl.batscope4.lib.persistence.db.events.RunDatabaseMaintenanceEvent;
import ch.wsl.batscope4.lib.persistence.db.events.UpgradeDBEvent;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizard;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizard;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizard;
import ch.wsl.batscope4.speciesset.eventbus.events.SpeciesSetChangedEvent;

import com.google.common.eventbus.EventBus;

import javafx.fxml.FXML;

import javax.annotation.Nonnull;

public final class MacOsFileMenuController {

    private final DialogFactory dialogFactory;
    private final EventBus eventBus;

    MacOsFileMenuController(@Nonnull final DialogFactory dialogFactory, @Nonnull final EventBus eventBus) {
        this.dialogFactory = dialogFactory;
        this.eventBus = eventBus;
    }

    @FXML
    private void onBatScope3ImportMenuItemAction() {
        final BatScope3ImportWizard wizard = dialogFactory.newBatScope3ImportWizard();
        wizard.start();
    }

    @FXML
    private void onImportMenuItemAction() {
        final ImportWizard wizard = dialogFactory.newImportWizard();
        wizard.start();
    }

    @FXML
    private void onExportMenuItemAction() {
        final ExportWizard wizard = dialogFactory.newExportWizard();
        wizard.start();
    }

    @FXML
    private void onRefreshMenuItemAction() {
        // The species set change is posted first, ahead of the repository and view-data refresh
        // events.
        eventBus.post(new SpeciesSetChangedEvent());

        RefreshRepositoriesEvent.postTo(eventBus);
        RefreshViewDataEvent.postTo(eventBus);
    }

    @FXML
    private void onMaintenanceMenuItemAction() {
        // Only a signal: the maintenance itself runs in a subscriber of
        // RunDatabaseMaintenanceEvent. With no subscriber registered, Guava's bus reposts it as a
        // DeadEvent.
        eventBus.post(new RunDatabaseMaintenanceEvent());
    }

    @FXML
    private void onUpgradeDBMenuItemAction() {
        eventBus.post(new UpgradeDBEvent());
    }

}
