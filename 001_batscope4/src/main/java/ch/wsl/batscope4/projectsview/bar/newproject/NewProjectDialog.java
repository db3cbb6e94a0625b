/*
 * Shows a JavaFX dialog that hosts the new-project form and, on Create, builds the project through
 * the view model, writes it to the database via the repository, and posts refresh events. The
 * Create button is disabled whenever the view model's overall validation value is false. Both
 * public open methods build a new Dialog around the same view and block in showAndWait. They
 * differ only in whether RefreshProjectsViewDataEvent is posted. getProject returns the view
 * model's project, which is null until a creation has been confirmed.
 */
package ch.wsl.batscope4.projectsview.bar.newproject;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectRepositoryEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectsViewDataEvent;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class NewProjectDialog {

	/**
	 * The APPLY button data is what showDialog checks to tell Create apart from Cancel, and
	 * lookupButton needs this same instance to find the button node.
	 */
	private final ButtonType saveButtonType = new ButtonType("Create", ButtonBar.ButtonData.APPLY);

	private final ProjectRepository projectRepository;
	private final SpeciesSetRepository speciesSetRepository;
	private final BatScopeConfigManager batScopeConfigManager;
	private final Window owner;
	private final NewProjectDialogView newProjectDialogView;
	private final EventBus eventBus;

	public NewProjectDialog(@Nonnull final NewProjectDialogView newProjectDialogView,
			@Nonnull final ProjectRepository projectRepository, @Nonnull final SpeciesSetRepository speciesSetRepository,
			@Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final EventBus eventBus, @Nonnull final Window owner) {

		this.newProjectDialogView = newProjectDialogView;
		this.projectRepository = projectRepository;
		this.speciesSetRepository = speciesSetRepository;
		this.batScopeConfigManager = batScopeConfigManager;
		this.owner = owner;
		this.eventBus = eventBus;
	}

	/**
	 * Posts only RefreshProjectRepositoryEvent after a creation and skips the projects-view data
	 * refresh.
	 */
	public void openWithoutProjectsViewDataEvent() {
		Dialog<ButtonType> dialog = createDialog();
		showDialog(dialog, true);
	}


	public void open() {
		Dialog<ButtonType> dialog = createDialog();
		showDialog(dialog, false);
	}

	private Dialog<ButtonType> createDialog() {
		Dialog<ButtonType> dialog = new Dialog<>();
		dialog.setTitle("Create new Project");
		dialog.setHeaderText("Please enter details to create a new project.");

		dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.PLUS));

		// The owner has to be set before the dialog is shown; initOwner is not allowed on a dialog
		// that is already showing.
		dialog.initOwner(owner);

		dialog.getDialogPane().setContent(newProjectDialogView);

		DialogPane pane = dialog.getDialogPane();
		pane.getButtonTypes().addAll(saveButtonType, ButtonType.CANCEL);
		return dialog;
	}

	private void showDialog(@Nonnull final Dialog<ButtonType> dialog, final boolean isProjectsViewEventSuppressed) {
		// The binding must be in place before showAndWait, which blocks until the dialog closes.
		NewProjectDialogViewModel viewModel = newProjectDialogView.getViewModel();
		bindSaveButton(dialog, viewModel);

		Optional<ButtonType> res = dialog.showAndWait();

		// Only the Create button carries APPLY. Cancel or an empty result skips creation, and no
		// events are posted.
		if (res.isPresent() && res.get().getButtonData() == ButtonBar.ButtonData.APPLY) {
			// createProject must run before getProject, because it is what assigns the project
			// that is then inserted.
			viewModel.createProject(speciesSetRepository.getActiveSpeciesSet());
			projectRepository.insertProjectInDatabaseOnly(viewModel.getProject());

			// The repository refresh is always posted after an insert; the projects-view refresh
			// is posted only when it is not suppressed.
			eventBus.post(new RefreshProjectRepositoryEvent());
			if (!isProjectsViewEventSuppressed) {
				eventBus.post(new RefreshProjectsViewDataEvent());
			}

		}
	}

	private void bindSaveButton(@Nonnull final Dialog<ButtonType> dialog,
			@Nonnull final NewProjectDialogViewModel viewModel) {
		// lookupButton works only because createDialog has already added saveButtonType to this
		// pane.
		final Node createButton = dialog.getDialogPane().lookupButton(saveButtonType);
		createButton.disableProperty().bind(Bindings.not(viewModel.projectValidObservable()));
	}

	/**
	 * Returns null if no project has been created yet, for example after Cancel.
	 */
	public Project getProject() {
		return newProjectDialogView.getViewModel().getProject();
	}

}
