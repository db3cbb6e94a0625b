/*
 * Offers a sequence process in the activation category that, when run, obtains an enable task from
 * the injected factory; that task sets each chosen sequence's status to true. The process takes no
 * arguments, so its argument view supplies only an empty, left-aligned row. The view is created
 * once with the process and returned on every request.
 */
package ch.wsl.batscope4.sequencesview.processes.status.enable;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class EnableSequencesProcess implements SequenceProcess {

    private final EnableProcessArgumentView argumentView = new EnableProcessArgumentView();
    private final SequenceProcessTaskFactory factory;

    public EnableSequencesProcess(@Nonnull final SequenceProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public EnableSequencesProcessTask createSequenceProcessTask() {
        // Delegates to the factory on every call and keeps no reference to the task it returns.
        return factory.newEnableSequencesProcessTask();
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.ACTIVATION;
    }

    @Override
    public EnableProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Enable Sequences";
    }

    private static final class EnableProcessArgumentView implements ProcessArgumentView {

        @Override
        public HBox getHBox() {
            // Builds a new box on each call, with the same alignment and spacing as the uploader
            // view's row, and adds no controls because enabling needs no input.
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            hBox.setSpacing(10);

            hBox.getChildren().clear();

            return hBox;
        }
    }
}
