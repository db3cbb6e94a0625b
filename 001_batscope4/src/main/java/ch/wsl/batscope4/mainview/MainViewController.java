/*
 * Controller for the main view's FXML that places the menu bar and routes navigation and
 * task-progress requests. Each show method passes straight to the tab pane controller, and each
 * task method passes to the status bar controller. The FXMLLoader injects both of those, while the
 * menu bar arrives through the constructor.
 */
package ch.wsl.batscope4.mainview;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.mainview.statusbar.StatusBarController;
import ch.wsl.batscope4.mainview.tabs.TabPaneViewController;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javafx.fxml.FXML;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public final class MainViewController {
    @FXML private VBox mainViewTopVBox;
    private final MenuBar menuBar;
    @FXML private StatusBarController statusBarController;
    @FXML private TabPaneViewController tabPaneViewController;
    
    public MainViewController(@Nonnull final MenuBar menuBar) {
        this.menuBar = menuBar;
    }
    
    /**
     * The FXMLLoader calls this after injection. When the menu bar does not use the system menu
     * bar, it is inserted as the first child of the top VBox; otherwise it stays out of this
     * layout.
     */
    @FXML private void initialize() {
        if (!menuBar.isUseSystemMenuBar()) {
            mainViewTopVBox.getChildren().add(0, menuBar);
        } 
    }

    public void showTaxonInTaxonomyView(@Nonnull final Taxon taxon) {
        tabPaneViewController.showTaxonInTaxonomyView(taxon);
    }

    public void showAssignedCallsInSequence(@Nonnull final Taxon taxon, @Nonnull final Sequence sequence) {
        tabPaneViewController.showAssignedCallsInSequence(taxon, sequence);
    }
    
    public void showCallsInSequence(@Nonnull final Sequence sequence) {
        tabPaneViewController.showCallsInSequence(sequence);
    }
    
    public void showSequenceForCall(@Nonnull final Call call) {
        tabPaneViewController.showSequenceForCall(call);
    }
    
    public void showCall(@Nonnull final Call call) {
        tabPaneViewController.showCall(call);
    }

    /**
     * This does nothing while statusBarController has not been injected, and
     * resetTaskProgressTitledPane behaves the same way.
     */
    public void displayMainTask(@Nonnull final MainTask mainTask) {
        if (statusBarController != null) {
            statusBarController.displayMainTask(mainTask);
        }
    }

    public void resetTaskProgressTitledPane() {
        if (statusBarController != null) {
            statusBarController.resetTaskProgressTitledPane();
        }
    }

    /**
     * This method and the next have no null check, so statusBarController must already be injected
     * when they are called.
     */
    public void displaySubTask(@Nonnull final SubTask subTask) {
        statusBarController.displaySubTask(subTask);
    }

    public void refreshSubTasksInTaskProgressTitledPane() {
        statusBarController.refreshSubTasksInTaskProgressTitledPane();
    }
}
