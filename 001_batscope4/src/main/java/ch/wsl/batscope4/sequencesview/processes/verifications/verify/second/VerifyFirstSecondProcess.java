/*
 * Defines the "Verify First and Second" entry in the VERIFY category. Each call to
 * createSequenceProcessTask obtains a new task from the factory. The single argument view is
 * created with the process and collects no inputs. Instead it guards the run: it reports an alert
 * while the configured verifier name is empty, and it supplies the error dialog telling the user
 * to set a name in the preferences first.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.second;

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

public final class VerifyFirstSecondProcess implements SequenceProcess {

    private final VerifySecondProcessArgumentView argumentView = new VerifySecondProcessArgumentView();
    /**
     * Kept only for the argument view, which reads the current verifier name from it.
     */
    private final BatScopeConfigManager batScopeConfigManager;
    private final SequenceProcessTaskFactory factory;

    VerifyFirstSecondProcess(@Nonnull final SequenceProcessTaskFactory factory, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.factory = factory;
        this.batScopeConfigManager = batScopeConfigManager;
    }

    @Override
    public VerifyFirstSecondProcessTask createSequenceProcessTask() {
        return factory.newVerifyFirstSecondProcessTask();
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.VERIFY;
    }

    @Override
    public VerifySecondProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Verify First and Second";
    }

    /**
     * This is a non-static inner class so that hasAlert can reach the enclosing process's config
     * manager.
     */
    private final class VerifySecondProcessArgumentView implements ProcessArgumentView {

        @Override
        public boolean hasAlert() {
            // The name is read fresh on every call, so once a name is saved in the preferences the
            // alert stops without rebuilding the view. An empty string triggers the alert.
            return batScopeConfigManager.getUserConfigManager().verifierNameProperty().get().isEmpty();
        }

        @Override
        public Alert infoAlert() {
            final Alert alert = new Alert(Alert.AlertType.ERROR,
                    "Please set a Verifier name in the preferences before verifying sequences.",
                    ButtonType.CLOSE);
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
