/*
 * Defines a sequence process called Refresh View that takes no arguments. Its task comes from
 * RefreshViewProcessTaskFactory, which fetches a RefreshViewProcessTask from the Spring context,
 * and its argument view is an empty row.
 */
package ch.wsl.batscope4.lib.processes.custom.refresh;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

/***
 * A custom process which refreshes the views.
 */
public final class RefreshViewProcess implements SequenceProcess {
    /**
     * A single argument view is kept per process and returned by every getProcessArgumentView
     * call.
     */
    private final ProcessArgumentView argumentView = new RefreshViewProcessArgumentView();
    private final RefreshViewProcessTaskFactory factory;

    public RefreshViewProcess(@Nonnull final RefreshViewProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public SequenceProcessTask createSequenceProcessTask() {
        return factory.newRefreshViewProcessTask();
    }

    @Override
    public ProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Refresh View";
    }

    /**
     * The {@link ProcessArgumentView} which displays the process arguments.
     */
    private static final class RefreshViewProcessArgumentView implements ProcessArgumentView {

        /**
         * Builds a new, empty HBox on each call, so the process shows no inputs; the left-centre
         * alignment and 10-pixel spacing only matter if children are ever added.
         */
        @Override
        public HBox getHBox() {
            HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            final double spacing = 10;
            hBox.setSpacing(spacing);
            hBox.getChildren().clear();

            return hBox;
        }
    }
}
