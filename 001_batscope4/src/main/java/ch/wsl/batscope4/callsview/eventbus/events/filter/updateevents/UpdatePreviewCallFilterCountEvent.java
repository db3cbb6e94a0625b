/*
 * Event carrying a CountResult for the filter preview call count.
 */
package ch.wsl.batscope4.callsview.eventbus.events.filter.updateevents;

import ch.wsl.batscope4.lib.filter.model.CountResult;

public final class UpdatePreviewCallFilterCountEvent {

  private final CountResult previewCallFilterCount;

  /**
   * The count is stored unchecked, so a null passes straight through to getPreviewCallFilterCount.
   */
  public UpdatePreviewCallFilterCountEvent(final CountResult previewCallFilterCount) {
    this.previewCallFilterCount = previewCallFilterCount;
  }

  public CountResult getPreviewCallFilterCount() {
    return previewCallFilterCount;
  }

}
