/*
 * Controller for the main window's tab pane, which holds the projects, sequences, calls, taxonomy
 * and process-log tabs. FXML injects the tabs and the nested view controllers. initialize hands
 * three of those controllers to the shared NavigationContext, loads project data, binds the
 * collection-filter flags and installs a tab-change listener. That listener tells the
 * NavigationContext which view is being left and which is being entered. Public show methods
 * switch tabs and then ask the target view to display a sequence, call or taxon, while the
 * package-level and remaining methods forward keyboard actions, coming through the event recorder,
 * to the NavigationContext.
 */
package ch.wsl.batscope4.mainview.tabs;

import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.mainview.navigation.NavigationContext;
import ch.wsl.batscope4.projectsview.ProjectsViewController;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.taxonomyview.TaxonomyViewController;

import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import javax.annotation.Nonnull;

public final class TabPaneViewController {

  private final NavigationContext navigationContext;

  @FXML
  private Tab callsTab;

  /**
   * Controller of an included FXML view, injected by the JavaFX rule that joins the include's
   * fx:id with "Controller".
   */
  @FXML
  private CallsViewController callsViewController;

  @FXML
  private TabPane mainViewTabPane;

  @FXML
  private Tab processLogTab;

  @FXML
  private Tab projectsTab;

  @FXML
  private ProjectsViewController projectsViewController;

  @FXML
  private Tab sequencesTab;

  @FXML
  private SequencesViewController sequencesViewController;

  @FXML
  private Tab taxonomyTab;

  @FXML
  private TaxonomyViewController taxonomyViewController;

  TabPaneViewController(@Nonnull final NavigationContext navigationContext) {
    this.navigationContext = navigationContext;
  }

  @FXML
  private void initialize() {
    // These controllers exist only after FXML injection, so they are handed over here rather than
    // in the constructor.
    navigationContext.setSequencesViewController(sequencesViewController);
    navigationContext.setCallsViewController(callsViewController);
    navigationContext.setTaxonomyViewController(taxonomyViewController);

    projectsViewController.refreshViewData();

    // Binding comes before the tab listener is installed, so the flags are already linked by the
    // time any tab change is handled.
    bindCollectionFilterSelectedProperty();
    listenForTabChange();
  }

  private void bindCollectionFilterSelectedProperty() {
    // The sequences and calls flags now follow the projects flag; while they are bound, setting
    // either one directly throws.
    sequencesViewController.collectionFilterSelectedProperty()
                           .bind(projectsViewController.collectionFilterSelectedProperty());
    callsViewController.collectionFilterSelectedProperty()
                       .bind(projectsViewController.collectionFilterSelectedProperty());
  }

  private void listenForTabChange() {
    mainViewTabPane.getSelectionModel()
                   .selectedItemProperty()
                   .addListener((observable, oldValue, newValue) -> {
                     // The view being left is handled before the one being entered, so leave hooks
                     // run before navigation hooks.
                     handlePreviousTab(oldValue);
                     handleNextTab(newValue);
                   });
  }

  /**
   * Only the sequences and calls tabs have leave hooks; leaving any other tab does nothing here.
   */
  private void handlePreviousTab(@Nonnull final Tab previousTab) {
    if (previousTab.equals(sequencesTab)) {
      navigationContext.leavingSequencesView();
    } else if (previousTab.equals(callsTab)) {
      navigationContext.leavingCallsView();
    }
  }

  /**
   * Each tab maps to one navigation call; the process-log tab maps to the task execution log view.
   */
  private void handleNextTab(@Nonnull final Object nextTab) {
    if (nextTab.equals(sequencesTab)) {
      navigationContext.navigateToSequencesView();
    } else if (nextTab.equals(callsTab)) {
      navigationContext.navigateToCallsView();
    } else if (nextTab.equals(projectsTab)) {
      navigationContext.navigateToProjectsView();
    } else if (nextTab.equals(taxonomyTab)) {
      navigationContext.navigateToTaxonomyView();
    } else if (nextTab.equals(processLogTab)) {
      navigationContext.navigateToTaskExecutionLogView();
    }
  }

  public void showCallsInSequence(@Nonnull final Sequence sequence) {
    showCallsInCallsView(() -> callsViewController.showCallsInSequence(sequence));
  }

  public void showSequenceForCall(@Nonnull final Call call) {
    showSequencesInSequencesView(() -> sequencesViewController.showSequenceForCall(call));
  }

  /**
   * Selecting the tab fires the change listener synchronously, so the leavingSequencesView hook
   * runs while the sequences filter is unfixed. Example: if fixed is true, it is false during the
   * tab switch and the calls-view method, then set back to true.
   */
  private void showCallsInCallsView(@Nonnull final Runnable callsViewControllerMethod) {
    boolean fixed = sequencesViewController.isFilterFixed();
    sequencesViewController.setFilterFixed(false);
    selectCallsTab();
    callsViewControllerMethod.run();
    sequencesViewController.setFilterFixed(fixed);
  }

  /**
   * Mirror of showCallsInCallsView: the calls filter is unfixed while the sequences tab is
   * selected and the method runs, then restored to its old value.
   */
  private void showSequencesInSequencesView(@Nonnull final Runnable sequencesViewControllerMethod) {
    boolean fixed = callsViewController.isFilterFixed();
    callsViewController.setFilterFixed(false);
    selectSequencesTab();
    sequencesViewControllerMethod.run();
    callsViewController.setFilterFixed(fixed);
  }

  void selectCallsTab() {
    mainViewTabPane.getSelectionModel()
                   .select(callsTab);
  }

  public void showTaxonInTaxonomyView(@Nonnull final Taxon taxon) {
    // When the taxonomy view cannot show the taxon, the tab stays as it is and an alert, owned by
    // the tab pane's window, explains why.
    if (taxonomyViewController.canShowTaxon(taxon)) {
      selectTaxonomyTab();
      taxonomyViewController.showTaxon(taxon);
    } else {
      Alert alert = TaxonomyViewController.newShowNoTaxonInTaxonomyViewFoundAlert(mainViewTabPane.getScene()
                                                                                                 .getWindow(), taxon);
      alert.showAndWait();
    }
  }

  void selectTaxonomyTab() {
    mainViewTabPane.getSelectionModel()
                   .select(taxonomyTab);
  }

  public void showAssignedCallsInSequence(@Nonnull final Taxon taxon, @Nonnull final Sequence sequence) {
    showCallsInCallsView(() -> callsViewController.showAssignedCallsInSequence(taxon, sequence));
  }

  public void showCall(@Nonnull final Call call) {
    // Unlike the sequence-based methods, this one leaves the sequences filter's fixed state
    // untouched.
    selectCallsTab();
    callsViewController.showCall(call);
  }

  void selectProjectsTab() {
    mainViewTabPane.getSelectionModel()
                   .select(projectsTab);
  }

  void selectSequencesTab() {
    mainViewTabPane.getSelectionModel()
                   .select(sequencesTab);
  }

  void selectProcessLogTab() {
    mainViewTabPane.getSelectionModel()
                   .select(processLogTab);
  }

  void focusTableView() {
    navigationContext.focusTableView();
  }

  void toggleSelection() {
    navigationContext.toggleSelection();
  }

  void toggleStatus() {
    navigationContext.toggleStatus();
  }

  /**
   * The number passed in is forwarded unchanged.
   */
  void verifyNth(final int n) {
    navigationContext.verifyNth(n);
  }

  void showHideDetailsView() {
    navigationContext.showHideDetailsView();
  }

  /**
   * The step passed in is forwarded unchanged.
   */
  public void selectNextObject(final int step) {
    navigationContext.selectNextObject(step);
  }

  public void openInRaven() {
    navigationContext.openInRaven();
  }

  public void playStopSequence() {
    navigationContext.playStopSequence();
  }

}
