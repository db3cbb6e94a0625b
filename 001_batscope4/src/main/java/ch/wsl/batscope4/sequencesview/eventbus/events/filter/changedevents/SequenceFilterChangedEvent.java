/*
 * Event that passes one Filter to the FilterChangedEvent base class, adding no state of its own
 * beyond its distinct type.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.filter.changedevents;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterChangedEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;

import javax.annotation.Nonnull;

public final class SequenceFilterChangedEvent extends FilterChangedEvent {

    public SequenceFilterChangedEvent(@Nonnull final Filter filter) {
        super(filter);
    }

}
