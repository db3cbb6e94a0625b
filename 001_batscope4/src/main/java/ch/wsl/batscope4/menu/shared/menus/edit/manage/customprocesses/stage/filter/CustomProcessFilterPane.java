/*
 * FilterPane for custom process stages. It takes the entity, block factory, event bus and
 * species-set repository unchanged and differs from FilterPane only in the type of filter-changed
 * event it creates.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.filter;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterChangedEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.view.FilterPane;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class CustomProcessFilterPane extends FilterPane {

    public CustomProcessFilterPane(@Nonnull final Entity entity, @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory,
                                   @Nonnull final EventBus eventBus, @Nonnull final SpeciesSetRepository speciesSetRepository) {
        super(entity, filterBlockPaneFactory, eventBus, speciesSetRepository);
    }

    /**
     * Overrides FilterPane's event hook so each event created here is a
     * CustomProcessFilterChangedEvent pointing back to this pane instance, rather than a plain
     * FilterChangedEvent.
     */
    @Override
    protected FilterChangedEvent createFilterChangedEvent(@Nonnull final Filter filter) {
        return new CustomProcessFilterChangedEvent(filter, this);
    }
}
