/*
 * Carries the call whose selected state changed. CallsViewEventBusRecorder reads its
 * selectedProperty to add one to the selected count or subtract one from it.
 */
package ch.wsl.batscope4.callsview.eventbus.events.selected;

import ch.wsl.batscope4.callsview.call.Call;

import javax.annotation.Nonnull;

/**
 * This event is emitted whenever the selected-state of a call changes.
 * This differs from the "checked" state, which is a UI thing.
 */
public class CallSelectionChangedEvent {

    private final Call call;

    public CallSelectionChangedEvent(@Nonnull final Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
