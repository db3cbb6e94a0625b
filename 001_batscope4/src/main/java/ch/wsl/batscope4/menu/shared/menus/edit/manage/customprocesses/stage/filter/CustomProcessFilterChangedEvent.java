/*
 * Filter-changed event that also carries the CustomProcessFilterPane that raised it, so bus
 * subscribers can match a change to the pane, and therefore the stage, it came from.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.filter;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterChangedEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;

import javax.annotation.Nonnull;

public final class CustomProcessFilterChangedEvent extends FilterChangedEvent {

    private final CustomProcessFilterPane customProcessFilterPane;

    /**
     * Package-private constructor. In this code it is called from
     * CustomProcessFilterPane.createFilterChangedEvent.
     */
    CustomProcessFilterChangedEvent(@Nonnull final Filter filter, @Nonnull final CustomProcessFilterPane customProcessFilterPane) {
        super(filter);
        this.customProcessFilterPane = customProcessFilterPane;
    }

    public CustomProcessFilterPane getCustomProcessFilterPane() {
        return customProcessFilterPane;
    }

}
