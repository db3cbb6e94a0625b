/*
 * Describes the "Open In Editor" action for the calls view, with an argument view that shows only
 * a no-parameters notice. Each createCallProcessTask call asks the injected factory for a new
 * OpenCallsInRavenProcessTask. The same argument view instance is returned every time.
 */
package ch.wsl.batscope4.callsview.processes.raven;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.callsview.processes.CallProcessTaskFactory;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.util.gui.layout.HBoxFactory;

import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class OpenCallsInRavenProcess implements CallProcess {

    private final OpenCallsInRavenArgumentView argumentView = new OpenCallsInRavenArgumentView();
    private final CallProcessTaskFactory factory;

    public OpenCallsInRavenProcess(@Nonnull final CallProcessTaskFactory factory) {
        this.factory = factory;
    }

    @Override
    public OpenCallsInRavenProcessTask createCallProcessTask() {
        return factory.newOpenCallsInRavenProcessTask();
    }

    @Override
    public OpenCallsInRavenArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        // The capitalisation here differs from the task title "Open in Editor" that the task sets.
        return "Open In Editor";
    }

    /**
     * Argument view for opening calls in the editor; has no parameters.
     */
    private static final class OpenCallsInRavenArgumentView implements ProcessArgumentView {

        @Override
        public HBox getHBox() {
            return HBoxFactory.newNoParametersAvailableProcessArgumentHBox();
        }

    }

}
