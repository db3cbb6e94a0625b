/*
 * Event requesting a reload of the selected-calls count; its one flag records whether an estimate
 * is requested.
 */
package ch.wsl.batscope4.callsview.eventbus.events.refresh;

public class ReloadCallSelectedCountEvent {

  private final boolean estimate;

  public ReloadCallSelectedCountEvent(final boolean estimate) {
    this.estimate = estimate;
  }

  public boolean isEstimate() {
    return estimate;
  }

}
