/*
 * Immutable event carrying one Call, set once in the constructor and read back through getCall.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.callsview;

import ch.wsl.batscope4.callsview.call.Call;

import javax.annotation.Nonnull;

public final class ShowCallEvent {

    private final Call call;

    public ShowCallEvent(@Nonnull final Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

}
