/*
 * Backs the status bar screen element. After FXML injection, initialize binds the verifier label
 * and upload spinner, fills the registration label and re-fills it whenever the registered user
 * changes. The details toggle button only posts ShowHideDetailsViewEvent on the event bus, while
 * its enabled and selected state are pushed in from outside through the two setters. The task
 * progress methods delegate to the injected TaskProgressTitledPane, and all @FXML fields are null
 * until the FXML has been loaded.
 */
package ch.wsl.batscope4.mainview.statusbar;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigManager;
import ch.wsl.batscope4.lib.config.credentials.User;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.eventbus.events.detail.ShowHideDetailsViewEvent;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.mainview.statusbar.recalcstats.RecalculateStatisticsTaskFactory;
import ch.wsl.batscope4.upload.UploadHandler;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconToggleButton;
import ch.wsl.batscope4.util.gui.tasks.TaskProgressTitledPane;

import com.google.common.eventbus.EventBus;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.animation.Interpolator;
import javafx.animation.RotateTransition;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.util.Duration;

import javax.annotation.Nonnull;

public final class StatusBarController
{
	private final CredentialsConfigManager credentialsManager;
	private final EventBus eventBus;
	private final RecalculateStatisticsTaskFactory statisticsTaskFactory;
	private final TaskManager taskManager;
	private final UploadHandler uploadHandler;
	private final UserConfigManager userConfigManager;

	@FXML
	private Label registrationStatusLabel;
	@FXML
	private FontAwesomeIconToggleButton showHideDetailsButton;
	@FXML
	private TaskProgressTitledPane taskProgressTitledPane;
	@FXML
	private TitledPane tasksTitledPane;
	@FXML
	private FontAwesomeIconButton uploadingIndicatorButton;
	@FXML
	private Label verifierLabel;

	StatusBarController(@Nonnull final BatScopeConfigManager batScopeConfigManager,
						@Nonnull final TaskManager taskManager,
						@Nonnull final RecalculateStatisticsTaskFactory statisticsTaskFactory,
						@Nonnull final UploadHandler uploadHandler,
						@Nonnull final EventBus eventBus)
	{
		this.taskManager = taskManager;
		this.statisticsTaskFactory = statisticsTaskFactory;
		this.uploadHandler = uploadHandler;
		this.eventBus = eventBus;
		// Both sub-managers are read once at construction and kept for the label bindings and the
		// registration listener.
		credentialsManager = batScopeConfigManager.getCredentialsConfigManager();
		userConfigManager = batScopeConfigManager.getUserConfigManager();
	}

	@FXML
	private void initialize()
	{
		// Runs after FXML injection, so the bound controls are non-null here; the label is filled
		// once now because the listener added next reacts only to later changes.
		bind();
		updateRegistrationLabel();
		listenForRegisteredUserChange();
	}

	private void bind()
	{
		bindVerifierLabel();
		bindUploadIndicator();
	}

	private void bindVerifierLabel()
	{
		verifierLabel.textProperty().bind(userConfigManager.verifierNameProperty());
	}

	private void bindUploadIndicator()
	{
		// Take no layout space while hidden
		uploadingIndicatorButton.managedProperty().bind(uploadingIndicatorButton.visibleProperty());

		// Visible only while uploading (bound on the UI thread)
		PlatformUtils.runOnFxApplicationThread(() ->
				uploadingIndicatorButton.visibleProperty().bind(uploadHandler.uploadingBinding()));

		// Rotation animated indicator. Slightly larger than other buttons
		final FontAwesomeIconView iconView = uploadingIndicatorButton.getIconView();
		// Appends to the existing inline style so earlier settings remain; calling this twice
		// would add the size again.
		iconView.styleProperty().set(iconView.styleProperty().get() + " -fx-font-size: 1.3em;");
		final RotateTransition rotation = new RotateTransition(Duration.seconds(2.0), iconView);
		final double rotationAngle = 360.0;
		rotation.setByAngle(rotationAngle);
		rotation.setInterpolator(Interpolator.LINEAR);
		// A cycle count of -1 equals Animation.INDEFINITE, so the icon turns 360 degrees every 2
		// seconds (180 degrees per second) for as long as it exists, even while the button is
		// hidden.
		rotation.setCycleCount(-1);
		rotation.play();
	}

	private void updateRegistrationLabel()
	{
		final boolean isRegistered = credentialsManager.isUserRegistered();
		// setAll removes every other style class on the label, so the old green or red class
		// disappears when registration changes.
		registrationStatusLabel.getStyleClass().setAll(isRegistered ? "green-text" : "red-text");
		// getRegisteredUser is only called when a user is registered, so the unregistered branch
		// never reads it.
		registrationStatusLabel.setText(isRegistered ?
				"Registered to: " + credentialsManager.getRegisteredUser().getName() : "UNREGISTERED");
	}

	private void listenForRegisteredUserChange()
	{
		// The listener ignores the old and new values and re-reads the credentials manager through
		// updateRegistrationLabel.
		credentialsManager.registeredUserProperty()
				.addListener((ChangeListener<User>)(observable, oldValue, newValue) -> updateRegistrationLabel());
	}

	@FXML
	private void onShowHideDetailsButtonAction()
	{
		// The button does not toggle the pane itself; a subscriber to this event does, and the
		// button's selected state is corrected through setDetailsButtonSelected.
		eventBus.post(new ShowHideDetailsViewEvent());
	}

	public void displayMainTask(@Nonnull final MainTask mainTask)
	{
		taskProgressTitledPane.displayMainTask(mainTask);
	}

	public void displaySubTask(@Nonnull final SubTask subTask)
	{
		taskProgressTitledPane.displaySubTask(subTask);
	}

	public void resetTaskProgressTitledPane()
	{
		taskProgressTitledPane.resetToIdleState();
	}

	public void refreshSubTasksInTaskProgressTitledPane()
	{
		taskProgressTitledPane.sortSubTaskListView();
	}

	public void setDetailsButtonEnabled(final boolean enabled)
	{
		// Inverted because JavaFX controls expose disable rather than enable.
		showHideDetailsButton.setDisable(!enabled);
	}

	public void setDetailsButtonSelected(final boolean selected)
	{
		showHideDetailsButton.setSelected(selected);
	}
}
