/*
 * Event requesting a reload of the call status count, carrying whether an estimate is requested.
 */
package ch.wsl.batscope4.callsview.eventbus.events.refresh;

public class ReloadCallStatusCountEvent {

  private final boolean estimate;

  public ReloadCallStatusCountEvent(final boolean estimate) {
    this.estimate = estimate;
  }

  public boolean isEstimate() {
    return estimate;
  }

}
