/*
 * Filter editing pane for calls. It passes Entity.CALL to the generic FilterPane, and it makes
 * filter edits publish a call-specific change event.
 */
package ch.wsl.batscope4.callsview.filter.view;

import ch.wsl.batscope4.callsview.eventbus.events.filter.changedevents.CallFilterChangedEvent;
import ch.wsl.batscope4.lib.eventbus.events.filter.FilterChangedEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.view.FilterPane;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

final class CallFilterPane extends FilterPane {

    CallFilterPane(@Nonnull final FilterBlockPaneFactory filterBlockPaneFactory,
                   @Nonnull final SpeciesSetRepository speciesSetRepository,
                   @Nonnull final EventBus eventBus) {
        // The base constructor takes eventBus before speciesSetRepository, which is the reverse of
        // this constructor's parameter order.
        super(Entity.CALL, filterBlockPaneFactory, eventBus, speciesSetRepository);
    }

    @Override
    protected FilterChangedEvent createFilterChangedEvent(@Nonnull final Filter filter) {
        // Guava's EventBus dispatches by event type. A CallFilterChangedEvent therefore reaches
        // subscribers registered for that class as well as those for its supertypes.
        return new CallFilterChangedEvent(filter);
    }

}
