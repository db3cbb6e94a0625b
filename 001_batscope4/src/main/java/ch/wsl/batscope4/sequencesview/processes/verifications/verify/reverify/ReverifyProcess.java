/*
 * Describes the "Reverify Sequences" entry of the VERIFY process category. Each task request is
 * delegated to the injected factory, so every run gets its own task. The argument view is created
 * once per process instance and reused, and it offers no inputs because reverification takes no
 * arguments.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.reverify;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class ReverifyProcess implements SequenceProcess {

    /**
     * Created with the process; getProcessArgumentView returns this same object on every call.
     */
    private final ReverifyFirstProcessArgumentView argumentView = new ReverifyFirstProcessArgumentView();
    private final SequenceProcessTaskFactory factory;

    ReverifyProcess(@Nonnull final SequenceProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public ReverifyProcessTask createSequenceProcessTask() {
        return factory.newReverifyProcessTask();
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.VERIFY;
    }

    @Override
    public ReverifyFirstProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Reverify Sequences";
    }

    private static final class ReverifyFirstProcessArgumentView implements ProcessArgumentView {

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
