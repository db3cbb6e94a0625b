/*
 * Event requesting a reload of the all-calls count, carrying whether an estimate is requested.
 */
package ch.wsl.batscope4.callsview.eventbus.events.refresh;

public class ReloadAllCallsCountEvent {

  private final boolean estimate;

  public ReloadAllCallsCountEvent(final boolean estimate) {
    this.estimate = estimate;
  }

  public boolean isEstimate() {
    return estimate;
  }

}
