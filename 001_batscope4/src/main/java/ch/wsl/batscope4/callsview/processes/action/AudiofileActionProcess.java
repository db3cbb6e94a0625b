/*
 * The call process shown under the name "List". It takes no parameters, so its argument view only
 * shows a box that says no parameters are available. Each createCallProcessTask call asks the task
 * factory for a new audio file action task.
 */
package ch.wsl.batscope4.callsview.processes.action;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.callsview.processes.CallProcessTaskFactory;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.util.gui.layout.HBoxFactory;

import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class AudiofileActionProcess implements CallProcess {
    /**
     * Built once per process and returned on every getProcessArgumentView call.
     */
    private final ActionProcessArgumentView argumentView = new ActionProcessArgumentView();
    private final CallProcessTaskFactory factory;

    AudiofileActionProcess(@Nonnull final CallProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public AudiofileActionProcessTask createCallProcessTask() {
        return factory.newAudiofileActionProcessTask();
    }

    @Override
    public ActionProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "List";
    }

    private static final class ActionProcessArgumentView implements ProcessArgumentView {
        @Override
        public HBox getHBox() {
            // getHBox asks the factory for a new box on every call.
            return HBoxFactory.newNoParametersAvailableProcessArgumentHBox();
        }
    }
}
