/*
 * Offers the disable-calls action as a CallProcess. It supplies a display name and an argument
 * view that takes no parameters, and it passes task creation to the injected
 * CallProcessTaskFactory.
 */
package ch.wsl.batscope4.callsview.processes.status.disable;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.callsview.processes.CallProcessTaskFactory;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.util.gui.layout.HBoxFactory;

import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class DisableCallsProcess implements CallProcess {

    /**
     * Created once per process and returned on every request, so the selector resets and binds
     * against the same view instance each time.
     */
    private final DisableProcessArgumentView argumentView = new DisableProcessArgumentView();
    private final CallProcessTaskFactory factory;

    public DisableCallsProcess(@Nonnull final CallProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public DisableCallsProcessTask createCallProcessTask() {
        return factory.newDisableCallProcessTask();
    }

    @Override
    public DisableProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Disable Calls";
    }

    /**
     * Takes no arguments; the box it shows comes from the shared no-parameters HBox factory.
     */
    private static final class DisableProcessArgumentView implements ProcessArgumentView {
        @Override
        public HBox getHBox() {
            return HBoxFactory.newNoParametersAvailableProcessArgumentHBox();
        }

    }
}
