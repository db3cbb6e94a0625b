/*
 * Filter event requesting a preview call count. It carries one immutable flag, which handlers read
 * through isEstimate.
 */
package ch.wsl.batscope4.callsview.eventbus.events.filter.taskevents;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterEvent;

public final class DeterminePreviewCallCountEvent implements FilterEvent {

  private final boolean estimate;

  public DeterminePreviewCallCountEvent(final boolean estimate) {
    this.estimate = estimate;
  }

  public boolean isEstimate() {
    return estimate;
  }

}
