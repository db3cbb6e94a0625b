/*
 * Shows the four-page export wizard and, when the user finishes it, turns the choices into a
 * background export task. All pages share one ExportWizardViewModel, built in the constructor from
 * the repositories, view controllers, plugin exporters and the last saved destination path. On
 * Finish the chosen path is saved back to the export configuration. The selected exporter then
 * builds a task through the factory, and that task is handed to the TaskManager.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard;

import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.export.ExportConfigManager;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.menu.shared.menuitems.export.exporters.SelectableExporter;
import ch.wsl.batscope4.menu.shared.menuitems.export.tasks.ExportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page1.ExportWizardPage1;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page2.ExportWizardPage2;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page3.ExportWizardPage3;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page4.ExportWizardPage4;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;

public final class ExportWizard {

    private final ExportConfigManager exportConfigManager;
    private final ExportTaskFactory factory;
    private final Window owner;
    private final TaskManager taskManager;
    private final ExportWizardViewModel viewModel;

    public ExportWizard(
            @Nonnull final ProjectRepository projectRepository,
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final SequencesViewController sequencesViewController,
            @Nonnull final CallDao callDao,
            @Nonnull final CallsViewController callsViewController,
            @Nonnull final PluginRepository pluginRepository,
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final TaskManager taskManager,
            @Nonnull final ExportTaskFactory factory,
            @Nonnull final Window owner) {
        this.exportConfigManager = batScopeConfigManager.getExportConfigManager();
        this.taskManager = taskManager;
        this.factory = factory;
        // The previously used destination, read from the export configuration, seeds the view
        // model's path property.
        final Path path = exportConfigManager.getExportDestinationPath();
        viewModel = new ExportWizardViewModel(projectRepository, sequenceDao, sequencesViewController,
                callDao, callsViewController, pluginRepository, path);
        this.owner = owner;
    }

    public void start() {
        // When the owner is hidden, start does nothing at all: no dialog, no saved path, no task.
        if (!owner.isShowing()) {
            return;
        }
        final Wizard wizard = new Wizard(owner, "Export");
        final Wizard.LinearFlow flow = createWizardFlow();
        wizard.setFlow(flow);
        // Blocks until the dialog closes; any outcome other than the FINISH button leaves the
        // configuration and the task manager untouched.
        Optional<ButtonType> result = wizard.showAndWait();
        result.ifPresent(buttonType -> {
            if (buttonType == ButtonType.FINISH) {
                // The path is saved before the task is built, so it is remembered even if building
                // the task fails.
                saveLastExportPath();
                final MainTask task = createExportTask();
                taskManager.registerMainTask(task);
            }
        });
    }

    /**
     * Neither the selected exporter nor the selected entity is checked for null here, so Finish
     * must only be reachable once both are chosen.
     */
    private MainTask createExportTask() {
        SelectableExporter exporter = viewModel.selectedExporterProperty().get();
        List<? extends Number> idsToExport = viewModel.getIdsToExport();
        Path exportPath = viewModel.batscope4ExportPathProperty().get();
        return exporter.newExportTask(factory, idsToExport, exportPath);
    }

    private Wizard.LinearFlow createWizardFlow() {
        // Page order here is the order the user steps through; all four pages read and write the
        // same view model.
        return new Wizard.LinearFlow(
                new ExportWizardPage1(viewModel),
                new ExportWizardPage2(viewModel),
                new ExportWizardPage3(viewModel),
                new ExportWizardPage4(viewModel)
        );
    }

    private void saveLastExportPath() {
        Path exportPath = viewModel.batscope4ExportPathProperty().get();
        exportConfigManager.setExportDestinationPath(exportPath);
    }
}
