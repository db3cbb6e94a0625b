/*
 * Runs a two-page ControlsFX wizard for choosing BatScope 3 projects, and on Finish turns those
 * choices into an import task. Both pages and this class share one BatScope3ImportWizardViewModel,
 * so the app path, selections and names set on the pages are what the task is built from. After
 * Finish, the parent folder of the chosen application is stored in the import configuration first.
 * The task is then created from the factory and registered with the TaskManager as a main task.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.imprt.ImportConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.app.BatScope3App;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks.BatScope3ImportTask;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks.BatScope3ImportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page1.BatScope3ImportWizardPage1;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page2.BatScope3ImportWizardPage2;

import java.util.List;
import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;

public final class BatScope3ImportWizard {

    private final Window owner;

    private final BatScopeConfigManager batScopeConfigManager;

    private final BatScope3ImportTaskFactory factory;

    private final TaskManager taskManager;

    private final BatScope3ImportWizardViewModel viewModel;

    public BatScope3ImportWizard(@Nonnull final BatScope3ImportWizardViewModel viewModel,
            @Nonnull final BatScope3ImportTaskFactory factory,
            @Nonnull final TaskManager taskManager,
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final Window owner) {
        this.viewModel = viewModel;
        this.factory = factory;
        this.batScopeConfigManager = batScopeConfigManager;
        this.taskManager = taskManager;
        this.owner = owner;
    }

    public void start() {

        // When the owner window is not on screen, no dialog is built, start does nothing and no
        // task is registered.
        if (!owner.isShowing()) {
            return; // the wizard is only shown with a visible owner
        }
        final Wizard importWizard = new Wizard(owner, "BatScope 3 Import");
        final Wizard.LinearFlow flow = createWizardFlow();
        importWizard.setFlow(flow);
        // showAndWait blocks until the wizard closes. On cancel the result is empty or not FINISH,
        // and then nothing is saved or started.
        final Optional<ButtonType> result = importWizard.showAndWait();

        result.ifPresent(buttonType -> {
            if (buttonType == ButtonType.FINISH) {
                // The folder is stored before the task is built, so it is already saved by the
                // time the task exists.
                saveLastBatScope3ApplicationDirectoryPath();
                final BatScope3ImportTask task = createBatScope3ImportTask();
                taskManager.registerMainTask(task);
            }
        });
    }

    /**
     * Both pages get the same view model instance, which is how the choices made on the pages
     * reach the task built later.
     */
    private Wizard.LinearFlow createWizardFlow() {
        final BatScope3ImportWizardPage1 page1 = new BatScope3ImportWizardPage1(viewModel);
        final BatScope3ImportWizardPage2 page2 = new BatScope3ImportWizardPage2(viewModel);
        return new Wizard.LinearFlow(page1, page2);
    }

    /**
     * Each Finish gets a new task from the factory, with the application model built from the view
     * model's current state.
     */
    private BatScope3ImportTask createBatScope3ImportTask() {
        final BatScope3ImportTask task = factory.newBatScope3ImportTask();

        final BatScope3App app = getBatScope3App();
        task.setBatScope3App(app);

        return task;
    }

    /**
     * Only projects whose selected flag is true go into the model. The model name is whatever the
     * last error-free validation set, or null if no validation has passed.
     */
    private BatScope3App getBatScope3App() {
        final String modelName = viewModel.getAppModelName();
        final List<ImportProject> importProjects = viewModel.getSelectedImportProjectsWithSelectedCollections();
        final BatScope3App app = BatScope3App.ofImportProjects(importProjects, modelName);
        app.setApplicationPath(viewModel.getBatScope3AppPath());
        return app;
    }

    private void saveLastBatScope3ApplicationDirectoryPath() {
        final ImportConfigManager manager = batScopeConfigManager.getImportConfigManager();
        // getParent gives the folder that holds the application path; for a path without a parent
        // it returns null, and that null is what gets stored.
        manager.setBatScope3ImportPath(viewModel.getBatScope3AppPath().getParent());
    }

}
