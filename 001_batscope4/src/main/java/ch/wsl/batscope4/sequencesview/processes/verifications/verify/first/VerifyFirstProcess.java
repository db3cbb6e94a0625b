/*
 * A VERIFY-category process shown as "Verify First". Its tasks come from the factory. The inner
 * argument view has no inputs; it raises an error alert while the verifier name in the user
 * preferences is empty, because the task would otherwise record verifications without a verifier.
 * The name is read from configuration on each check, not stored.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.first;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class VerifyFirstProcess implements SequenceProcess {

    /**
     * Created before the constructor body runs. That is fine because the inner view reaches
     * batScopeConfigManager only when its methods are called.
     */
    private final VerifyFirstProcessArgumentView argumentView = new VerifyFirstProcessArgumentView();

    private final BatScopeConfigManager batScopeConfigManager;

    private final SequenceProcessTaskFactory factory;

    VerifyFirstProcess(
            @Nonnull final SequenceProcessTaskFactory factory,
            @Nonnull final BatScopeConfigManager batScopeConfigManager
    ) {
        this.factory = factory;
        this.batScopeConfigManager = batScopeConfigManager;
    }

    @Override
    public VerifyFirstProcessTask createSequenceProcessTask() {
        return factory.newVerifyFirstProcessTask();
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.VERIFY;
    }

    @Override
    public VerifyFirstProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Verify First";
    }

    private final class VerifyFirstProcessArgumentView implements ProcessArgumentView {

        @Override
        public boolean hasAlert() {
            // An empty verifier name means the alert is shown. Because this is evaluated on every
            // call, setting the name clears it without restarting.
            return batScopeConfigManager.getUserConfigManager().verifierNameProperty().get().isEmpty();
        }

        @Override
        public Alert infoAlert() {
            final Alert alert = new Alert(
                    Alert.AlertType.ERROR,
                    "Please set a Verifier name in the preferences before verifying sequences.",
                    ButtonType.CLOSE
            );
            alert.setTitle("Verification Process");
            alert.setHeaderText("Verifier not set");
            return alert;
        }

        @Override
        public HBox getHBox() {
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            final double spacing = 10.0;
            hBox.setSpacing(spacing);
            hBox.getChildren().clear();
            return hBox;
        }
    }
}
