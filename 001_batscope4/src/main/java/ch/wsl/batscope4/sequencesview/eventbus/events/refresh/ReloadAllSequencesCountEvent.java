/*
 * Carries one estimate flag, which SequencesViewEventBusRecorder forwards to
 * reloadTotalSequenceCount on the FX thread.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.refresh;

public class ReloadAllSequencesCountEvent {
    private boolean estimate;

    public ReloadAllSequencesCountEvent(boolean estimate) {
        this.estimate = estimate;
    }

    public boolean isEstimate() {
        return estimate;
    }
}
