/*
 * Describes the "Delete Calls" action for the calls view. It names the action and supplies an
 * argument view that shows only a no-parameters notice. Each time a task is needed, it asks the
 * injected factory for a new DeleteCallsProcessTask.
 */
package ch.wsl.batscope4.callsview.processes.file;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.callsview.processes.CallProcessTaskFactory;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.util.gui.layout.HBoxFactory;

import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class DeleteCallsProcess implements CallProcess {

    /**
     * Built once with the process, and every call to getProcessArgumentView returns this same
     * instance.
     */
    private final DeleteCallsProcessArgumentView argumentView = new DeleteCallsProcessArgumentView();
    private final CallProcessTaskFactory factory;

    public DeleteCallsProcess(@Nonnull final CallProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public DeleteCallsProcessTask createCallProcessTask() {
        // Each call delegates to the factory, so the task's dependencies come from there rather
        // than from this process.
        return factory.newDeleteCallsProcessTask();
    }

    @Override
    public DeleteCallsProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Delete Calls";
    }

    /**
     * Argument view for deleting calls; has no parameters.
     */
    private static final class DeleteCallsProcessArgumentView implements ProcessArgumentView {

        @Override
        public HBox getHBox() {
            return HBoxFactory.newNoParametersAvailableProcessArgumentHBox();
        }

    }

}
