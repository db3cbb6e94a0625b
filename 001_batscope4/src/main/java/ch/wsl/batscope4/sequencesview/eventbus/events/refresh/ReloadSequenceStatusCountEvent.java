/*
 * Carries only an estimate flag; SequencesViewEventBusRecorder passes it to
 * reloadSequenceStatusCount, scheduled on the FX application thread.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.refresh;

/**
 * Trigger for count of sequence statuses
 */
public class ReloadSequenceStatusCountEvent {
    private boolean estimate;

    public ReloadSequenceStatusCountEvent(boolean estimate) {
        this.estimate = estimate;
    }

    public boolean isEstimate() {
        return estimate;
    }
}
