/*
 * Carries the call whose status changed. The recorder reads its statusProperty to move the enabled
 * count by one.
 */
package ch.wsl.batscope4.callsview.eventbus.events.status;

import ch.wsl.batscope4.callsview.call.Call;

import javax.annotation.Nonnull;

/**
 * This event is emitted whenever the status of a call changes
 */
public class CallStatusChangedEvent {

    private final Call call;

    public CallStatusChangedEvent(@Nonnull final Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
