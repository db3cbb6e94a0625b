/*
 * Carries the IDs of the calls that passed the filter, together with a flag marking an update as
 * sort-only.
 */
package ch.wsl.batscope4.callsview.eventbus.events.filter.updateevents;

import java.util.List;

import javax.annotation.Nonnull;

public class UpdateCallFilterEvent {

  private final boolean sortOnly;

  /**
   * Held by reference, not copied, so later changes to the caller's list show through
   * getFilteredCallIds.
   */
  private final List<Long> filteredCallIds;

  public UpdateCallFilterEvent(@Nonnull final List<Long> filteredCallIds, final boolean sortOnly) {
    this.filteredCallIds = filteredCallIds;
    this.sortOnly = sortOnly;
  }

  public final List<Long> getFilteredCallIds() {
    return filteredCallIds;
  }

  public boolean isSortOnly() {
    return sortOnly;
  }

}
