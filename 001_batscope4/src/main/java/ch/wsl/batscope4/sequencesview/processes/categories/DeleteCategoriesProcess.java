/*
 * Offers the "Delete Categories" sequence process in the CATEGORY group. It takes no arguments:
 * the argument view returns only an empty, left-aligned row. createSequenceProcessTask returns
 * whatever the factory's newDeleteCategoriesProcessTask gives, with nothing configured on it, so
 * the task alone decides what is removed.
 */
package ch.wsl.batscope4.sequencesview.processes.categories;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class DeleteCategoriesProcess implements SequenceProcess {
    /**
     * Created once per process instance. The view holds no state and no reference to the outer
     * process, so it is a static nested class.
     */
    private final DeleteCategoriesProcessArgumentView argumentView = new DeleteCategoriesProcessArgumentView();
    private final SequenceProcessTaskFactory factory;


    DeleteCategoriesProcess(@Nonnull final SequenceProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public DeleteCategoriesProcessTask createSequenceProcessTask() {
        return this.factory.newDeleteCategoriesProcessTask();
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.CATEGORY;
    }

    @Override
    public DeleteCategoriesProcessArgumentView getProcessArgumentView() {
        return this.argumentView;
    }

    @Override
    public String getName() {
        return "Delete Categories";
    }

    private static final class DeleteCategoriesProcessArgumentView implements ProcessArgumentView {

        @Override
        public HBox getHBox() {
            // A new empty row is built on every call, since there are no controls to place in it.
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            hBox.setSpacing(10d);
            hBox.getChildren().clear();
            return hBox;
        }
    }
}
