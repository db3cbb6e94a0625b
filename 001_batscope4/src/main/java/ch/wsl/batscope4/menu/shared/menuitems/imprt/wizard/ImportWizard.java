/*
 * Builds and runs a four-page ControlsFX import wizard around one shared view model. When the user
 * finishes it, the wizard stores the last import path and project id and queues the import as a
 * main task. The constructor seeds the view model with the path and project id held by the import
 * config manager, so each wizard opens where the last finished one left off. Call start after
 * construction. Cancelling or closing the wizard leaves the stored settings and the task manager
 * untouched.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard;

import ch.wsl.batscope4.api.exportimport.importer.ImportCollection;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.imprt.ImportConfigManager;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.importers.SelectableImporter;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks.ImportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.SelectableImportCollection;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page1.ImportWizardPage1;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page2.ImportWizardPage2;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page3.ImportWizardPage3;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page4.ImportWizardPage4;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.HostServices;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class ImportWizard {
  private final DialogFactory         dialogFactory;
  private final ImportTaskFactory     factory;
  private final ImportConfigManager   manager;
  private final Window                owner;
  private final TaskManager           taskManager;
  private final ImportWizardViewModel viewModel;

  public ImportWizard( @Nonnull final HostServices hostServices, @Nonnull final ProjectRepository projectRepository,
                       @Nonnull final PluginRepository pluginRepository,
                       @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final DialogFactory dialogFactory,
                       @Nonnull final TaskManager taskManager, @Nonnull final ImportTaskFactory factory,
                       @Nonnull final Window owner ) {
    this.dialogFactory = dialogFactory;
    this.taskManager = taskManager;
    this.factory = factory;
    this.owner = owner;

    // The remembered path and project id are read once, here. The id may be null when none was
    // stored, and the view model accepts that.
    this.manager = batScopeConfigManager.getImportConfigManager();

    Path path = this.manager.getBatScope4ImportPath();
    Integer id = this.manager.getBatScope4ImportProjectId();

    this.viewModel = new ImportWizardViewModel( hostServices, pluginRepository, projectRepository, path, id );
  }

  public void start() {
    // With a hidden owner window, start returns without showing anything.
    if ( !this.owner.isShowing() ) {
      return;
    }

    Wizard wizard = new Wizard( this.owner, "Import" );

    Wizard.LinearFlow flow = this.createWizardFlow();
    wizard.setFlow( flow );

    // showAndWait blocks until the wizard closes. The result is empty when the wizard is closed
    // without a button.
    Optional<ButtonType> result = wizard.showAndWait();
    result.ifPresent( buttonType -> {
      // Only FINISH triggers the import. Settings are saved before the task is built, so they are
      // stored even if building or registering the task fails.
      if ( buttonType == ButtonType.FINISH ) {
        this.saveLastImportSettings();
        MainTask task = this.createImportTask();
        this.taskManager.registerMainTask( task );
      }
    } );
  }

  /**
   * Combines the importer, the ticked collections and the project that the wizard pages left
   * selected in the view model.
   */
  private MainTask createImportTask() {
    SelectableImporter importer = this.viewModel.getSelectedImporter();

    List<ImportCollection> importCollections = this.viewModel.getSelectedSelectableImportCollections()
        .stream().map( SelectableImportCollection::getImportCollection ).collect( Collectors.toList() );

    Project selectedProject = this.viewModel.selectedProjectProperty().get();
    return importer.newImportTask( this.factory, importCollections, selectedProject );
  }

  private void saveLastImportSettings() {
    final Path importPath = this.viewModel.getBatScope4ImportPath();
    // A file path is stored as its parent directory, so the next wizard starts in that folder. For
    // example, a chosen file /data/run1/a.wav stores /data/run1, while a chosen directory is
    // stored as is.
    if ( importPath.toFile().isFile() ) {
      this.manager.setBatScope4ImportPath( importPath.getParent() );
    }
    else {
      this.manager.setBatScope4ImportPath( importPath );
    }

    // The id comes from the selected project, so a project must be selected by the time FINISH is
    // pressed.
    final int projectId = this.viewModel.getBatScope4ImportProjectId();
    this.manager.setBatScope4ImportProjectId( projectId );
  }

  /**
   * All pages get the same view model instance, which is how choices on one page reach the next.
   * The array order is the page order, and only the last page gets the dialog factory.
   */
  private Wizard.LinearFlow createWizardFlow() {
    return new Wizard.LinearFlow( new WizardPane[]{ new ImportWizardPage1( this.viewModel ),
                                  new ImportWizardPage2( this.viewModel ),
                                  new ImportWizardPage3( this.viewModel ),
                                  new ImportWizardPage4( this.viewModel, this.dialogFactory ) }
    );
  }
}
