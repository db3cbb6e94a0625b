/*
 * Describes the delete-sequences process to the process framework: a fixed name, an argument view
 * with no inputs, and creation of the actual task through the sequence process task factory.
 */
package ch.wsl.batscope4.sequencesview.processes.file;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class DeleteSequencesProcess implements SequenceProcess {

    /**
     * Created once with the process and returned unchanged by each getProcessArgumentView call.
     */
    private final DeleteSequencesProcessArgumentView argumentView = new DeleteSequencesProcessArgumentView();

    private final SequenceProcessTaskFactory factory;

    public DeleteSequencesProcess(
            @Nonnull final SequenceProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public DeleteSequencesProcessTask createSequenceProcessTask() {
        return factory.newDeleteSequencesProcessTask();
    }

    @Override
    public DeleteSequencesProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Delete Sequences";
    }

    private static final class DeleteSequencesProcessArgumentView implements ProcessArgumentView {

        @Override
        public HBox getHBox() {
            // A new, left-aligned row with no children is built on every call, since deletion
            // takes no arguments.
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            final double spacing = 10.0;
            hBox.setSpacing(spacing);

            hBox.getChildren().clear();

            return hBox;
        }

    }

}
