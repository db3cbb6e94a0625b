/*
 * JavaFX event with no payload and two event types: one for a changed filter condition and one for
 * a confirmed filter.
 */
package ch.wsl.batscope4.lib.filter.view;

import javafx.event.Event;
import javafx.event.EventType;

import javax.annotation.Nonnull;

public class FilterEvent extends Event
{
   public static final EventType<FilterEvent> conditionChanged = new EventType<>("CONDITION_CHANGED");
   public static final EventType<FilterEvent> filterConfirmed  = new EventType<>("FILTER_CONFIRMED");


   public FilterEvent(@Nonnull final EventType<FilterEvent> eventType)
   {
      super(eventType);
   }
}
