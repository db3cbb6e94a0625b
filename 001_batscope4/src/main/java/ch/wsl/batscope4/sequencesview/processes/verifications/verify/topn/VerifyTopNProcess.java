/*
 * Offers a selectable sequence process that verifies each sequence with its first N automatic
 * classifications, where N is chosen in a spinner. The inner argument view owns the spinner and
 * binds the outer amountProperty to it, so createSequenceProcessTask reads the current spinner
 * value when it asks the factory for a task. The view also holds the process back with an error
 * alert while the verifier name in the user settings is empty. It saves and restores N as a
 * one-element string list.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.topn;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class VerifyTopNProcess implements SequenceProcess {

    private final VerifyTopNProcessArgumentView argumentView;
    private final SequenceProcessTaskFactory sequenceProcessTaskFactory;
    /**
     * Bound to the spinner in the argument view constructor; field initializers run before the
     * outer constructor body, so this property exists by the time that binding is made.
     */
    private final IntegerProperty amountProperty = new SimpleIntegerProperty();
    private final BatScopeConfigManager batScopeConfigManager;

    VerifyTopNProcess(@Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory, @Nonnull BatScopeConfigManager batScopeConfigManager) {
        this.sequenceProcessTaskFactory = sequenceProcessTaskFactory;
        this.argumentView = new VerifyTopNProcessArgumentView();
        this.batScopeConfigManager = batScopeConfigManager;
    }

    @Override
    public VerifyTopNProcessTask createSequenceProcessTask() {
        VerifyTopNProcessTask verifyTopNProcessTask = sequenceProcessTaskFactory.newVerifyTopNProcessTask();
        // The amount is copied now, so later spinner changes do not reach a task that has already
        // been created.
        verifyTopNProcessTask.setAmount(amountProperty.get());
        return verifyTopNProcessTask;
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.VERIFY;
    }

    @Override
    public VerifyTopNProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Verify Top N";
    }

    private final class VerifyTopNProcessArgumentView implements ProcessArgumentView {

        private static final int INITIAL_VALUE = 3;
        private final Spinner<Integer> amountSpinner;

        VerifyTopNProcessArgumentView() {
            // Range 1 to Integer.MAX_VALUE, starting at 3; with editing off, the value changes
            // only through the arrows, reset or configure.
            this.amountSpinner = new Spinner<>(1, Integer.MAX_VALUE, INITIAL_VALUE);
            amountSpinner.setPrefWidth(100d);
            amountSpinner.setEditable(false);

            amountProperty.bind(amountSpinner.valueProperty());
        }

        @Override
        public boolean hasAlert() {
            // True when the stored verifier name is the empty string, which is the name the task
            // would put on every Verification.
            return batScopeConfigManager.getUserConfigManager().verifierNameProperty().get().isEmpty();
        }

        @Override
        public Alert infoAlert() {
            // ButtonType.CLOSE carries CANCEL_CLOSE button data, so
            // SequenceProcessSelectorHBox.canProceed returns false after this alert is shown.
            Alert alert = new Alert(Alert.AlertType.ERROR,
                    "Please set a Verifier name in the preferences before verifying sequences.",
                    ButtonType.CLOSE);
            alert.setTitle("Verification Process");
            alert.setHeaderText("Verifier not set");
            return alert;
        }

        @Override
        public HBox getHBox() {
            HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            double spacing = 10d;
            hBox.setSpacing(spacing);
            Label cutterLabel = new Label("Amount (N):");
            hBox.getChildren().setAll(cutterLabel, amountSpinner);
            return hBox;
        }

        @Override
        public void reset() {
            amountSpinner.getValueFactory().setValue(INITIAL_VALUE);
        }

        @Override
        public void configure(@Nonnull List<String> processArguments) {

            if (processArguments.size() < 1) {
                return;
            }

            // Only the first argument is read, e.g. ["5"] sets N to 5; an empty list leaves N
            // unchanged, and a non-numeric entry makes parseInt throw NumberFormatException.
            amountSpinner.getValueFactory().setValue(Integer.parseInt(processArguments.get(0)));
        }

        @Override
        public List<String> getConfiguration() {
            return Collections.singletonList(amountSpinner.getValue().toString());
        }
    }
}
