package ch.wsl.batscope4.lib.eventbus.events.filter;

import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;

/**
 * Signals a changed filter chain selection.
 *
 */
public final class FilterChainSelectedEvent {
    /**
     * Selected filter chain instance field.
     */
    private FilterChain filterChain;

    /**
     * Public event constructor.
     *
     * @param filterChain Selected filter chain instance.
     */
    public FilterChainSelectedEvent(final FilterChain filterChain) {
        // There is no @Nonnull here and the field is not final; a null chain is stored and
        // returned as is.
        this.filterChain = filterChain;
    }

    /**
     * Returns the selected filter chain instance.
     *
     * @return the selected filter chain instance.
     */
    public FilterChain getFilterChain() {
        return filterChain;
    }
}
