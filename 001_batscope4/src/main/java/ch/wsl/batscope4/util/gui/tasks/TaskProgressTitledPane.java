/*
 * Shows the progress of one main task and its subtasks in a titled pane whose layout comes from
 * FXML. The constructor loads the FXML and then puts the pane into its idle state; displayMainTask
 * binds the labels, progress bar and cancel button to a MainTask, and resetToIdleState unbinds
 * them again. Subtasks go into one observable list that backs the table, so adding, sorting or
 * clearing it updates the view. A trailing count such as "(3/10)" in the main message is shown in
 * its own label.
 */
package ch.wsl.batscope4.util.gui.tasks;

import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.ProgressBarTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Font;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public class TaskProgressTitledPane extends TitledPane {

    @FXML
    private Label colonLabel;
    @FXML
    private ProgressBar taskProgressBar;
    @FXML
    private Label mainTaskTitleLabel;
    @FXML
    private Label mainTaskMessageLabel;
    @FXML
    private Label mainTaskProgressLabel;
    private final Tooltip mainTaskMessageLabelTooltip = new Tooltip();
    @FXML
    private FontAwesomeIconButton cancelButton;
    @FXML
    private TableView<SubTask> subTasksTableView;
    private final ObservableList<SubTask> subTasks = FXCollections.observableArrayList();
    @FXML
    private TableColumn<SubTask, String> subTaskMessageTableColumn;
    @FXML
    private TableColumn<SubTask, Double> subTaskProgressTableColumn;
    /**
     * Matches a message ending in a count in parentheses: for "Copying files (3/10)" group 1 is
     * "Copying files " and group 2 is "(3/10)"; a message without such an ending does not match.
     */
    private Pattern progressAppendedPattern = Pattern.compile("^(.*)(\\(\\d+\\/\\d+\\))$");

    public TaskProgressTitledPane(){
        // Loading must come first, because resetToIdleState uses the controls that loading
        // injects.
        loadFXML();
        resetToIdleState();
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }


    public final void resetToIdleState(){
        final Font ttFont = new Font("Arial", 12);

        // Text bound to a previous task must be unbound before setText, since setting a bound
        // property throws.
        mainTaskTitleLabel.textProperty().unbind();
        mainTaskMessageLabel.textProperty().unbind();
        taskProgressBar.progressProperty().unbind();
        mainTaskMessageLabelTooltip.textProperty().unbind();

        mainTaskTitleLabel.setText("Idle");
        mainTaskMessageLabelTooltip.setFont(ttFont);
        mainTaskMessageLabelTooltip.setText("Shows task activity");
        taskProgressBar.setProgress(0.0D);
        // The items are the subTasks list set in initialize, so this empties that list.
        subTasksTableView.getItems().clear();
        cancelButton.setOnAction(null);
        cancelButton.setDisable(true);
        // The pane stays collapsed and cannot be expanded until displaySubTask adds a subtask.
        setExpanded(false);
        setCollapsible(false);
    }

    @FXML
    private void initialize(){
        mainTaskMessageLabelTooltip.textProperty().bind(mainTaskMessageLabel.textProperty());
        // The colon is visible only while the message label is bound to a task and holds non-empty
        // text; the binding recomputes only when that text changes.
        colonLabel.visibleProperty().bind(Bindings.createBooleanBinding(() -> mainTaskMessageLabel.textProperty().isBound() &&
                        mainTaskMessageLabel.getText() != null &&
                        !mainTaskMessageLabel.getText().isEmpty()
                , mainTaskMessageLabel.textProperty()));
        mainTaskMessageLabel.setTooltip(mainTaskMessageLabelTooltip);
        subTasksTableView.setItems(subTasks);
        // PropertyValueFactory looks up the SubTask properties named message and progress by
        // reflection.
        subTaskMessageTableColumn.setCellValueFactory(new PropertyValueFactory<>("message"));
        subTaskProgressTableColumn.setCellValueFactory(new PropertyValueFactory<>("progress"));
        subTaskProgressTableColumn.setCellFactory(ProgressBarTableCell.forTableColumn());
    }

    public final void displayMainTask(@Nonnull final MainTask mainTask) {
        mainTaskTitleLabel.textProperty().bind(mainTask.titleProperty());
        // Shows the message without its trailing count (group 1), or the whole message when it has
        // no count.
        mainTaskMessageLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    Matcher m = progressAppendedPattern.matcher(mainTask.getMessage());
                    if (!m.matches()) {
                        return mainTask.getMessage();
                    } else {
                        return m.group(1);
                    }
                }, mainTask.messageProperty())
        );
        // Shows only the trailing count, such as "(3/10)", or an empty string when the message has
        // none.
        mainTaskProgressLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    Matcher m = progressAppendedPattern.matcher(mainTask.getMessage());
                    if (!m.matches()) {
                        return "";
                    } else {
                        return m.group(2);
                    }
                }, mainTask.messageProperty())
        );
        // Rebinds the tooltip, because resetToIdleState unbinds it.
        mainTaskMessageLabelTooltip.textProperty().bind(mainTaskMessageLabel.textProperty());
        taskProgressBar.progressProperty().bind(mainTask.progressProperty());
        // The button is only ever enabled here, so a non-cancellable task keeps the disabled state
        // that resetToIdleState set.
        if (mainTask.isCancellable()) {
            cancelButton.setDisable(false);
        }
        cancelButton.setOnAction(event -> mainTask.cancel());
        setDisable(false);
    }

    public final void displaySubTask(@Nonnull final SubTask subTask){
        // Lets the user expand the pane to see the subtask table.
        setCollapsible(true);
        subTasks.add(subTask);
    }


    public final void sortSubTaskListView(){
            // Sorts in place by the natural ordering of SubTask, which reorders the table rows.
            FXCollections.sort(subTasks);
    }
}
