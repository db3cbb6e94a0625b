/*
 * Describes the sequence process that removes all classification results from sequences, offered
 * in the classify category. It takes no arguments. Its argument view supplies only a confirmation
 * alert and an empty row. Creating a task just asks the shared task factory for a new
 * clear-classifications process task, and the deletion itself happens in that task and its
 * subtasks.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.clear;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.classifier.clear.tasks.ClearClassificationsProcessTask;

import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public class ClearClassificationsProcess implements SequenceProcess {
    private final ProcessArgumentView argumentView = new ClearClassificationsProcessArgumentView();

    private final SequenceProcessTaskFactory factory;

    /**
     * Package-private, so instances come from the prototype bean in this package's Config, which
     * passes in the shared sequence process task factory.
     */
    ClearClassificationsProcess(@Nonnull final SequenceProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public final ClearClassificationsProcessTask createSequenceProcessTask() {
        // Nothing is set on the task here, unlike processes that hand over a chosen method,
        // because clearing has no options.
        final ClearClassificationsProcessTask task = factory.newClearClassifierProcessTask();
        return task;
    }

    @Override
    public final SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.CLASSIFY;
    }

    @Override
    public ProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Clear Classifications";
    }

    private static final class ClearClassificationsProcessArgumentView implements ProcessArgumentView {

        @Override
        public boolean hasAlert() {
            return true;
        }

        @Override
        public Alert infoAlert() {
            Alert info = new Alert(Alert.AlertType.CONFIRMATION);
            info.setTitle("Clear Classifications Process");
            info.setHeaderText("All Classifier results will be cleared.");
            info.setContentText("All Classifications, including the ones from old Classifiers, will be deleted. You cannot undo this Process. Are you sure you want to continue?");
            return info;
        }

        @Override
        public HBox getHBox() {
            // A new row is built on every call and left without children, because this process has
            // no arguments to edit.
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            final double spacing = 10D;
            hBox.setSpacing(spacing);


            hBox.getChildren().clear();

            return hBox;
        }
    }
}
