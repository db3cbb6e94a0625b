/*
 * Carries one estimate flag that SequencesViewEventBusRecorder forwards to
 * reloadSequenceSelectedCount on the FX application thread.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.refresh;

public class ReloadSequenceSelectedCountEvent {

    private boolean estimate;

    public ReloadSequenceSelectedCountEvent(boolean estimate) {
        this.estimate = estimate;
    }

    public boolean isEstimate() {
        return estimate;
    }
}
