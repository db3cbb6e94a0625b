/*
 * Common base for the delete processes. It provides an argument view with no inputs, since
 * deleting takes no parameters beyond the selected sequences.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.delete;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public abstract class DeleteProcess implements SequenceProcess {

    /**
     * One view per process instance; the getter is final, so subclasses cannot replace it.
     */
    private final DeleteProcessArgumentView argumentView = new DeleteProcessArgumentView();

    @Override
    public final DeleteProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    private static final class DeleteProcessArgumentView implements ProcessArgumentView {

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
