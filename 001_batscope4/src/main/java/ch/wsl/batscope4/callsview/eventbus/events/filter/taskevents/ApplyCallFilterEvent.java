/*
 * Filter event that wraps an ApplyCallFilterTask, so a subscriber can take the task from the
 * posted message.
 */
package ch.wsl.batscope4.callsview.eventbus.events.filter.taskevents;

import ch.wsl.batscope4.callsview.filter.tasks.ApplyCallFilterTask;
import ch.wsl.batscope4.lib.eventbus.events.filter.FilterEvent;

import javax.annotation.Nonnull;

public final class ApplyCallFilterEvent implements FilterEvent {

  /**
   * Set once in the constructor and returned as the same reference, without copying.
   */
  private final ApplyCallFilterTask task;

  public ApplyCallFilterEvent(@Nonnull final ApplyCallFilterTask task) {
    this.task = task;
  }

  public ApplyCallFilterTask getApplyCallFilterTask() {
    return task;
  }

}
