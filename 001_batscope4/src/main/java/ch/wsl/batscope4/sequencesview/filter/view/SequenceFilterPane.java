/*
 * Adapts the generic FilterPane to sequences. The constructor fixes the entity to Entity.SEQUENCE,
 * and createFilterChangedEvent wraps a changed filter in a SequenceFilterChangedEvent. Guava's
 * EventBus dispatches by event type, so sequence-specific subscribers receive it.
 */
package ch.wsl.batscope4.sequencesview.filter.view;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterChangedEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.view.FilterPane;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.changedevents.SequenceFilterChangedEvent;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

/**
 * The sequence filter pane.
 */
public final class SequenceFilterPane extends FilterPane {

    /**
     * Package-private; SequencesFilterView creates it in its constructor.
     */
    SequenceFilterPane(
            @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory,
            @Nonnull final SpeciesSetRepository speciesSetRepository,
            @Nonnull final EventBus eventBus
    ) {
        // The superclass expects the event bus before the repository, the reverse of this
        // constructor's order.
        super(Entity.SEQUENCE, filterBlockPaneFactory, eventBus, speciesSetRepository);
    }

    /**
     * Create a SequenceFilterChangedEvent.
     *
     * @param filter  The filter used in the event.
     *
     * @return The SequenceFilterChangedEvent
     *
     * @see SequenceFilterChangedEvent
     */
    @Override
    public FilterChangedEvent createFilterChangedEvent(@Nonnull final Filter filter){
        // Builds a new event on each call.
        return new SequenceFilterChangedEvent(filter);
    }
}
