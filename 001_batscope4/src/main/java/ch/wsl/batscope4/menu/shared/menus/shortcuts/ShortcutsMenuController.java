/*
 * Handles the shortcuts menu by having each FXML-bound action build a fresh event object and post
 * it on the shared Guava EventBus. The actual work is left to whatever subscribers are registered
 * there. The controller holds no state besides the bus and never reads results back. Adding a
 * shortcut therefore means adding a handler here, wiring it in the FXML and subscribing to the new
 * event elsewhere.
 */
package ch.wsl.batscope4.menu.shared.menus.shortcuts;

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

import com.google.common.eventbus.EventBus;

import javafx.fxml.FXML;

import javax.annotation.Nonnull;

public final class ShortcutsMenuController
{
    private final EventBus eventBus;

    /**
     * Package-private, so instances come from the Spring configuration in this package, which
     * supplies the bus.
     */
    ShortcutsMenuController(@Nonnull final EventBus eventBus)
    {
        this.eventBus = eventBus;
    }

    @FXML
    private void onShowCallsAction()
    {
        eventBus.post(new ShowCallsTabEvent());
    }

    @FXML
    private void onShowProjectsAction()
    {
        eventBus.post(new ShowProjectsTabEvent());
    }

    @FXML
    private void onShowSequencesAction()
    {
        eventBus.post(new ShowSequencesTabEvent());
    }

    @FXML
    private void onShowTaxonomyAction()
    {
        eventBus.post(new ShowTaxonomyTabEvent());
    }

    @FXML
    private void onShowProcessLogAction()
    {
        eventBus.post(new ShowProcessLogTabEvent());
    }

    @FXML
    private void onShowHideDetailsAction()
    {
        eventBus.post(new ShowHideDetailsViewEvent());
    }

    @FXML
    private void onFocusTableAction()
    {
        eventBus.post(new FocusTableViewEvent());
    }

    @FXML
    private void onOpenInRavenAction()
    {
        eventBus.post(new OpenInRavenEvent());
    }

    @FXML
    private void onPlayStopSequenceAction()
    {
        eventBus.post(new PlayStopSequenceEvent());
    }

    @FXML
    private void onSelectPrevObjectAction()
    {
        // Previous and next share one event type, and the argument is a signed step: -1 here and
        // +1 in the next handler.
        eventBus.post(new SelectNextObjectEvent(-1));
    }

    @FXML
    private void onSelectNextObjectAction()
    {
        eventBus.post(new SelectNextObjectEvent(1));
    }

    @FXML
    private void onToggleSelectionAction()
    {
        eventBus.post(new ToggleSelectionEvent());
    }

    @FXML
    private void onToggleStatusAction()
    {
        eventBus.post(new ToggleStatusEvent());
    }

    @FXML
    private void onVerifyFirstAction()
    {
        // The verify handlers pass a zero-based position, so first, second and third map to 0, 1
        // and 2.
        eventBus.post(new VerifyNthEvent(0));
    }

    @FXML
    private void onVerifySecondAction()
    {
        eventBus.post(new VerifyNthEvent(1));
    }

    @FXML
    private void onVerifyThirdAction()
    {
        eventBus.post(new VerifyNthEvent(2));
    }
}
