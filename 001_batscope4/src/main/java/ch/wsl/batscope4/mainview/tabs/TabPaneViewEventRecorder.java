/*
 * Receives keyboard and detail-pane events from the Guava EventBus and turns each into one call on
 * the TabPaneViewController. Tab-selection events pick a tab, and the other events reach
 * controller methods that forward to the NavigationContext. The recorder holds no state beyond
 * that controller and takes effect only once registered on the bus, which the tabs configuration
 * does. Only VerifyNthEvent and SelectNextObjectEvent pass data on, as n and step; every other
 * handler ignores its event's contents.
 */
package ch.wsl.batscope4.mainview.tabs;

import ch.wsl.batscope4.keyboard.events.audio.OpenInRavenEvent;
import ch.wsl.batscope4.keyboard.events.audio.PlayStopSequenceEvent;
import ch.wsl.batscope4.keyboard.events.focus.FocusTableViewEvent;
import ch.wsl.batscope4.keyboard.events.select.SelectNextObjectEvent;
import ch.wsl.batscope4.keyboard.events.show.ShowCallsTabEvent;
import ch.wsl.batscope4.keyboard.events.show.ShowProcessLogTabEvent;
import ch.wsl.batscope4.keyboard.events.show.ShowProjectsTabEvent;
import ch.wsl.batscope4.keyboard.events.show.ShowSequencesTabEvent;
import ch.wsl.batscope4.keyboard.events.show.ShowTaxonomyTabEvent;
import ch.wsl.batscope4.keyboard.events.toggle.ToggleSelectionEvent;
import ch.wsl.batscope4.keyboard.events.toggle.ToggleStatusEvent;
import ch.wsl.batscope4.keyboard.events.verify.VerifyNthEvent;
import ch.wsl.batscope4.lib.eventbus.events.detail.ShowHideDetailsViewEvent;

import com.google.common.eventbus.Subscribe;

import javax.annotation.Nonnull;

public final class TabPaneViewEventRecorder {

  private final TabPaneViewController tabPaneViewCtr;

  TabPaneViewEventRecorder(@Nonnull final TabPaneViewController tabPaneViewCtr) {
    this.tabPaneViewCtr = tabPaneViewCtr;
  }

  /**
   * Guava picks a handler by its parameter type, so the method names here do not affect delivery.
   */
  @Subscribe
  public void recordShowProjectsTabEvent(@Nonnull final ShowProjectsTabEvent event) {
    tabPaneViewCtr.selectProjectsTab();
  }

  @Subscribe
  public void recordShowSequencesTabEvent(@Nonnull final ShowSequencesTabEvent event) {
    tabPaneViewCtr.selectSequencesTab();
  }

  @Subscribe
  public void recordShowCallsTabEvent(@Nonnull final ShowCallsTabEvent event) {
    tabPaneViewCtr.selectCallsTab();
  }

  @Subscribe
  public void recordShowTaxonomyTabEvent(@Nonnull final ShowTaxonomyTabEvent event) {
    tabPaneViewCtr.selectTaxonomyTab();
  }

  @Subscribe
  public void recordShowProcessLogTabEvent(@Nonnull final ShowProcessLogTabEvent event) {
    // Selects the process-log tab; the controller's tab listener then routes to the task execution
    // log view.
    tabPaneViewCtr.selectProcessLogTab();
  }

  @Subscribe
  public void recordFocusTableViewEvent(@Nonnull final FocusTableViewEvent event) {
    tabPaneViewCtr.focusTableView();
  }

  @Subscribe
  public void recordToggleSelectionEvent(@Nonnull final ToggleSelectionEvent event) {
    tabPaneViewCtr.toggleSelection();
  }

  @Subscribe
  public void recordToggleStatusEvent(@Nonnull final ToggleStatusEvent event) {
    tabPaneViewCtr.toggleStatus();
  }

  @Subscribe
  public void recordVerifyNthEvent(@Nonnull final VerifyNthEvent event) {
    // The value of n from the event goes through unchanged to NavigationContext.verifyNth.
    tabPaneViewCtr.verifyNth(event.getN());
  }

  @Subscribe
  public void recordSelectNextObjectEvent(@Nonnull final SelectNextObjectEvent event) {
    // The event's step goes through unchanged to NavigationContext.selectNextObject.
    tabPaneViewCtr.selectNextObject(event.getStep());
  }

  @Subscribe
  public void recordShowHideDetailsViewEvent(@Nonnull final ShowHideDetailsViewEvent event) {
    // This event type comes from the library's detail events rather than the keyboard packages,
    // but it is handled the same way.
    tabPaneViewCtr.showHideDetailsView();
  }

  @Subscribe
  public void recordOpenInRavenEvent(@Nonnull final OpenInRavenEvent event) {
    tabPaneViewCtr.openInRaven();
  }

  @Subscribe
  public void recordPlayStopSequenceEvent(@Nonnull final PlayStopSequenceEvent event) {
    // Forwards to the controller, which hands the call to NavigationContext.playStopSequence.
    tabPaneViewCtr.playStopSequence();
  }

}
