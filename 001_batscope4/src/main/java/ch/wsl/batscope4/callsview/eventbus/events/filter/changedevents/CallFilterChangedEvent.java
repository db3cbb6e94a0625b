/*
 * Event signalling a changed calls view filter. It carries the new Filter through the shared
 * FilterChangedEvent base and adds no fields.
 */
package ch.wsl.batscope4.callsview.eventbus.events.filter.changedevents;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterChangedEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;

import javax.annotation.Nonnull;

public final class CallFilterChangedEvent extends FilterChangedEvent {

  public CallFilterChangedEvent(@Nonnull final Filter filter) {
    super(filter);
  }

}
