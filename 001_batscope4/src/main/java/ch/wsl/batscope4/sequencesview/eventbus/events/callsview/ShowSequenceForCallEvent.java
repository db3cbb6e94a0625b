/*
 * Immutable event carrying a single Call, stored at construction and exposed unchanged through
 * getCall, with no further state.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.callsview;

import ch.wsl.batscope4.callsview.call.Call;

import javax.annotation.Nonnull;

public final class ShowSequenceForCallEvent {

    private final Call call;

    public ShowSequenceForCallEvent(@Nonnull final Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

}
