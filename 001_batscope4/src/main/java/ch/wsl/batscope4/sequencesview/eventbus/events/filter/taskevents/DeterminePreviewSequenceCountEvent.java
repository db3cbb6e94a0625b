/*
 * FilterEvent carrying one boolean flag, fixed at construction and read through isEstimate; it
 * holds no other state and never changes.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.filter.taskevents;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterEvent;

public final class DeterminePreviewSequenceCountEvent implements FilterEvent {

    private final boolean estimate;

    public DeterminePreviewSequenceCountEvent(final boolean estimate) {
        this.estimate = estimate;
    }

    public boolean isEstimate() {
        return estimate;
    }

}
