/*
 * Status-bar box that lets the user pick a stored custom process and run it. FXML injects a
 * CustomProcessSelector, and initialize fills it from the repository. The run handler reads the
 * current selection and shows an alert when nothing is selected or when the recursion checker
 * finds a cycle. Otherwise it clears the selection and hands the process to the runner. A bus
 * subscriber reloads the selector and clears its selection whenever a refresh event is posted, and
 * all alerts are owned by the window given at construction.
 */
package ch.wsl.batscope4.mainview.statusbar.customprocesses;

import ch.wsl.batscope4.lib.processes.custom.run.CustomProcessRunner;
import ch.wsl.batscope4.lib.processes.custom.ui.CustomProcessSelector;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcess;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRecursionChecker;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRepository;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.events.RefreshCustomProcessesEvent;

import com.google.common.eventbus.Subscribe;

import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public class CustomProcessesView extends HBox {

  private final CustomProcessRecursionChecker customProcessRecursionChecker;
  private final CustomProcessRepository customProcessRepository;
  private final CustomProcessRunner customProcessRunner;
  private final Window window;

  /**
   * Null until the FXML loader injects it, so the constructor must not touch it; initialize is the
   * first safe place to use it.
   */
  @FXML
  private CustomProcessSelector customProcessSelector;

  CustomProcessesView(
      @Nonnull final CustomProcessRepository customProcessRepository,
      @Nonnull final CustomProcessRunner customProcessRunner,
      @Nonnull final CustomProcessRecursionChecker customProcessRecursionChecker,
      @Nonnull final Window window
  ) {
    this.customProcessRepository = customProcessRepository;
    this.customProcessRunner = customProcessRunner;
    this.customProcessRecursionChecker = customProcessRecursionChecker;
    this.window = window;
  }

  @FXML
  private void initialize() {
    // Gives the selector its data source; refresh and select below rely on this having happened.
    customProcessSelector.init(customProcessRepository);
  }

  @FXML
  private void onRunButtonAction() {
    // Null means the user has not chosen any process in the list.
    CustomProcess customProcess = customProcessSelector.selectedCustomProcessProperty().get();
    if (customProcess == null) {
      showNoneSelectedAlert();
    } else {
      // The check runs before anything starts, so a process that ends up calling itself through
      // other processes is rejected rather than run.
      CustomProcessRecursionChecker.RecursionResult recursionResult =
          customProcessRecursionChecker.recursionOnCheck(customProcess);
      if (recursionResult.isRecursive()) {
        // Example: if A calls B and B calls A again, frame-from is "A" and frame-to is "B", and
        // the message reads "The process 'A' calls 'B' which calls 'A' again at some point."
        showRecursiveAlert(recursionResult.getFrameCalledFrom(), recursionResult.getFrameCalledTo());
      } else {
        // The selection is cleared before the run starts, so the user must pick a process again to
        // start another run.
        customProcessSelector.select((CustomProcess) null);
        customProcessRunner.run(customProcess);
      }
    }
  }

  private void showNoneSelectedAlert() {
    Alert alert = new Alert(Alert.AlertType.INFORMATION, "Please select a Custom Process to run from the list.",
        new ButtonType[0]);
    alert.setHeaderText("No Custom Process selected");
    alert.setTitle("No Custom Process selected");
    // Setting the owner before showing ties the dialog to the main window; showAndWait then blocks
    // this handler until the user dismisses it.
    alert.initOwner(window);
    alert.showAndWait();
  }

  private void showRecursiveAlert(final String customProcessCalledFrom, final String customProcessCalledTo) {
    Alert alert = new Alert(Alert.AlertType.INFORMATION, "The process '"
        + customProcessCalledFrom + "' calls '" + customProcessCalledTo + "' which calls '" + customProcessCalledFrom +
        "' again at some point.\n\nPlease edit your processes to remove this cycle.", new ButtonType[0]);
    alert.setHeaderText("Cycle in Batch Process Calls");
    alert.setTitle("Cycle Detected");
    // Same owner and blocking behaviour as the no-selection alert.
    alert.initOwner(window);
    alert.showAndWait();
  }

  @Subscribe
  public final void recordRefreshCustomProcessesEvent(@Nonnull final RefreshCustomProcessesEvent event) {
    customProcessSelector.refresh();
    customProcessSelector.select((CustomProcess) null);
  }

}
