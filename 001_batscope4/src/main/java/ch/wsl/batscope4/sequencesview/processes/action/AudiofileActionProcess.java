/*
 * Offers the "List" sequence process, which takes no arguments. One argument view is made with
 * each instance and reused. Task creation is handed to the injected factory, so
 * createSequenceProcessTask returns whatever newAudiofileActionProcessTask produces, with nothing
 * set on it.
 */
package ch.wsl.batscope4.sequencesview.processes.action;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class AudiofileActionProcess implements SequenceProcess {
    private final DeleteSequencesProcessArgumentView argumentView = new DeleteSequencesProcessArgumentView();
    private final SequenceProcessTaskFactory factory;

    AudiofileActionProcess(@Nonnull final SequenceProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public AudiofileActionProcessTask createSequenceProcessTask() {
        return this.factory.newAudiofileActionProcessTask();
    }

    @Override
    public DeleteSequencesProcessArgumentView getProcessArgumentView() {
        return this.argumentView;
    }

    @Override
    public String getName() {
        return "List";
    }

    /**
     * The view has no inputs. Each call to getHBox builds a new left-aligned row with 10 px
     * spacing and no children, so callers never share a row.
     */
    private static final class DeleteSequencesProcessArgumentView implements ProcessArgumentView {

        @Override
        public HBox getHBox() {
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            hBox.setSpacing(10d);
            hBox.getChildren().clear();
            return hBox;
        }
    }
}
