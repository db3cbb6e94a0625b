/*
 * Outer controller of the process log view that forwards each RefreshViewEvent from the event bus
 * to the nested table controller injected by FXML.
 */
package ch.wsl.batscope4.processlogview;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshViewEvent;
import ch.wsl.batscope4.processlogview.table.ProcessLogTableViewController;

import com.google.common.eventbus.Subscribe;

import javafx.fxml.FXML;

import javax.annotation.Nonnull;

// TODO: improve concept of class members and configuration of the controller view
@SuppressWarnings("WeakerAccess")
public final class ProcessLogViewController {
    @FXML
    private ProcessLogTableViewController processLogTableViewController;

    @FXML
    private void initialize() {
    }

    @Subscribe
    public void recordRefreshViewEvent(@Nonnull final RefreshViewEvent event) {
        // Guava delivers events on the posting thread, so the refresh, which alters table columns,
        // is moved to the JavaFX application thread.
        PlatformUtils.runOnFxApplicationThread(processLogTableViewController::refreshView);
    }
}
