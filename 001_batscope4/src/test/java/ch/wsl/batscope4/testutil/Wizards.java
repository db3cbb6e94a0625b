/*
 * Test helper that walks the program's wizards as a user does. It fires File menu items and node
 * buttons through Platform.runLater, so their modal dialogs run in nested loops without blocking
 * the test thread. It waits for a dialog pane of a given class or header and presses buttons by
 * their ButtonData once they are enabled. Nodes are found by type in a depth-first stream.
 * awaitTasks registers a marker task with the TaskManager behind the ones already registered and
 * waits for it to run.
 */
package ch.wsl.batscope4.testutil;

import ch.wsl.batscope4.lib.tasks.TaskManager;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.Window;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** Drives the program's menus and wizard dialogs as a user does, through their nodes. */
public final class Wizards {

    private Wizards() {
    }

    /** Fires the File menu item with the given text; its dialog runs in a nested loop. */
    public static void fileMenu(String text) throws Exception {
        // The item is resolved and returned from the FX thread, so a missing menu or item throws
        // here in the caller.
        MenuItem item = Program.onFx(() -> {
            MenuBar bar = (MenuBar) Program.bean(Stage.class).getScene().lookup(".menu-bar");
            Menu file = bar.getMenus().stream().filter(m -> m.getText().equals("File")).findFirst().orElseThrow();
            return file.getItems().stream().filter(i -> text.equals(i.getText())).findFirst().orElseThrow();
        });
        // Fired outside onFx because the item's dialog would hold that call open until the dialog
        // closes.
        Platform.runLater(item::fire);
    }

    /** Waits until a showing dialog's pane is of the given type. */
    public static <T extends DialogPane> T page(Class<T> type) throws Exception {
        // findFirst takes the first matching window in Window.getWindows order; null makes waitFor
        // retry.
        return Program.waitFor(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && type.isInstance(w.getScene().getRoot()))
                .map(w -> type.cast(w.getScene().getRoot())).findFirst().orElse(null));
    }

    /** Waits until the pane's button with the given data is enabled, then presses it. */
    public static void press(DialogPane pane, ButtonBar.ButtonData data) throws Exception {
        // Polled until a button with this data exists and is enabled, so a wizard page that has
        // not yet accepted its input is waited out; only the first enabled match is used.
        Button button = Program.waitFor(() -> pane.getButtonTypes().stream().filter(b -> b.getButtonData() == data)
                .map(b -> (Button) pane.lookupButton(b)).filter(b -> !b.isDisabled()).findFirst().orElse(null));
        Program.onFx(() -> {
            // Fired inside onFx and so waited for; a button that opened a modal dialog here would
            // keep this call from returning.
            button.fire();
            return null;
        });
    }

    /** The first node of the given type below the parent. */
    public static <T> T find(Parent parent, Class<T> type) {
        // Throws NoSuchElementException when nothing matches; the parent itself counts if it is of
        // the type. This is not wrapped in onFx, so it reads the nodes on the caller's thread.
        return all(parent).filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private static Stream<Node> all(Node node) {
        // The node comes before its children, recursively, so find returns the first match in
        // pre-order.
        Stream<Node> self = Stream.of(node);
        return node instanceof Parent p
                ? Stream.concat(self, p.getChildrenUnmodifiable().stream().flatMap(Wizards::all)) : self;
    }

    /** Presses the button with the given text below the parent; its dialog runs in a nested loop. */
    public static void click(Parent parent, String text) throws Exception {
        // Searched on the FX thread; the first Button in pre-order with exactly this text wins,
        // and if none has it the call throws here.
        Button button = Program.onFx(() -> all(parent).filter(n -> n instanceof Button b && text.equals(b.getText()))
                .map(n -> (Button) n).findFirst().orElseThrow());
        Platform.runLater(button::fire);
    }

    /** Waits until the main tasks registered so far (for example by a wizard's Finish) are done. */
    public static void awaitTasks() throws Exception {
        // An empty round trip to the FX thread lets runLater work queued earlier, such as a Finish
        // press, run and register its tasks first.
        Program.onFx(() -> null);
        CountDownLatch done = new CountDownLatch(1);
        // The marker counts the latch down when the TaskManager runs it; the wait relies on it
        // running after the tasks registered before it, and it fails the test after three minutes.
        Program.bean(TaskManager.class).registerMainTask(done::countDown);
        if (!done.await(3, TimeUnit.MINUTES)) {
            throw new AssertionError("tasks still running");
        }
    }

    /** Waits for a showing alert with the given header, then presses its OK button. */
    public static void confirmAlert(String header) throws Exception {
        // Unlike Ui.dialog, this takes the first pane with the header, and press then waits for
        // its OK_DONE button to be enabled.
        DialogPane pane = Program.waitFor(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane d
                        && header.equals(d.getHeaderText()))
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null));
        press(pane, ButtonBar.ButtonData.OK_DONE);
    }
}
