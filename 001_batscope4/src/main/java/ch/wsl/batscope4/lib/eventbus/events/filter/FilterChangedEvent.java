package ch.wsl.batscope4.lib.eventbus.events.filter;

import ch.wsl.batscope4.lib.filter.model.Filter;

import javax.annotation.Nonnull;

/**
 * Changed filter event base class.
 *
 */
public abstract class FilterChangedEvent {
    /**
     * Filter instance associated with this event.
     */
    private final Filter filter;

    /**
     * Protected event constructor.
     *
     * @param filter Filter instance associated with this event.
     */
    protected FilterChangedEvent(@Nonnull final Filter filter) {
        // @Nonnull is not checked at runtime. The filter is fixed for the event's lifetime;
        // subclasses tell which kind of change occurred.
        this.filter = filter;
    }

    /**
     * Returns the filter instance associated with this event.
     *
     * @return the filter instance associated with this event.
     */
    public final Filter getFilter() {
        return filter;
    }
}
