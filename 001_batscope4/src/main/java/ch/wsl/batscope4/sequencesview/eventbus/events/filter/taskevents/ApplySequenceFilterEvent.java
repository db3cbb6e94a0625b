/*
 * FilterEvent that wraps one ApplySequenceFilterTask, fixed at construction and returned unchanged
 * by the getter.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.filter.taskevents;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterEvent;
import ch.wsl.batscope4.sequencesview.filter.tasks.ApplySequenceFilterTask;

public final class ApplySequenceFilterEvent implements FilterEvent {

    private final ApplySequenceFilterTask applySequenceFilterTask;

    public ApplySequenceFilterEvent(final ApplySequenceFilterTask applySequenceFilterTask) {
        this.applySequenceFilterTask = applySequenceFilterTask;
    }

    public ApplySequenceFilterTask getApplySequenceFilterTask() {
        return applySequenceFilterTask;
    }

}
