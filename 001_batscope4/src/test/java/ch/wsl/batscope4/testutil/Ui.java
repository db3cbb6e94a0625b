/*
 * Test helper that drives the running program's JavaFX scene. It fires menu items, finds showing
 * dialog panes by header or predicate and presses their buttons. It replaces the HostServices
 * delegate so that opened documents are recorded instead of launched, and it reads the Process Log
 * tree. Lookups go through Program.onFx while each firing is queued with Platform.runLater, so a
 * test thread never blocks inside a modal dialog's nested event loop. The recorded-URI list is
 * created once and shared by every later call, and each call empties it.
 */
package ch.wsl.batscope4.testutil;

import ch.wsl.batscope4.processlogview.table.rows.CustomLogTableRow;
import com.sun.javafx.application.HostServicesDelegate;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Drives the in-window menu bar and the modal dialogs it opens, as a user clicks them.
 */
public final class Ui {

    /**
     * Created lazily by shownDocuments and kept for the whole JVM; a CopyOnWriteArrayList because
     * showDocument may add a URI while a test thread is reading the list.
     */
    private static List<String> shown;

    private Ui() {
    }

    /** Clicks menu > item; the item may open a modal dialog, so this does not wait for it. */
    public static void menu(String menu, String item) throws Exception {
        // The bar is found by its CSS style class in the main stage's scene; only the lookup is
        // waited for, so the caller returns before a modal dialog can hold the FX thread.
        MenuBar bar = (MenuBar) Program.onFx(() -> Program.bean(Stage.class).getScene().lookup(".menu-bar"));
        // Runs later on the FX thread, so a menu or item text that does not match exactly throws
        // there and not in the caller.
        Platform.runLater(() -> bar.getMenus().stream().filter(m -> m.getText().equals(menu)).findFirst().orElseThrow()
                .getItems().stream().filter(i -> item.equals(i.getText())).findFirst().orElseThrow().fire());
    }

    /** Waits for a showing dialog whose pane matches; the newest if several do. */
    public static DialogPane dialog(Predicate<DialogPane> match) throws Exception {
        // Scans every JavaFX window on each poll; reduce((a, b) -> b) keeps the last match in
        // Window.getWindows order, and null makes Program.waitFor poll again.
        return Program.waitFor(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot()).filter(match).reduce((a, b) -> b).orElse(null));
    }

    public static DialogPane dialog(String headerText) throws Exception {
        // A null header text on a pane never matches, because equals is called on the argument and
        // not on the pane's text.
        return dialog(p -> headerText.equals(p.getHeaderText()));
    }

    /** Presses the pane's button with this text. */
    public static void press(DialogPane pane, String text) throws Exception {
        Program.onFx(() -> {
            // The button type is found by its text while on the FX thread; the press is queued as
            // a further runLater, so this returns once the lookup is done even if pressing opens
            // another modal dialog.
            ButtonType type = pane.getButtonTypes().stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
            Platform.runLater(((Button) pane.lookupButton(type))::fire);
            return null;
        });
    }

    /**
     * The documents handed to the program's HostServices from now on: the host's browser, mail
     * client or file manager is not started, the URI is recorded instead.
     */
    public static synchronized List<String> shownDocuments() throws Exception {
        // Only the first call installs the recording delegate; synchronized keeps two callers from
        // both installing one.
        if (shown == null) {
            shown = new CopyOnWriteArrayList<>();
            // HostServices keeps its delegate in a private field, so reflection swaps it on the
            // program's HostServices bean; the code base and document base answer empty strings.
            Field delegate = HostServices.class.getDeclaredField("delegate");
            delegate.setAccessible(true);
            delegate.set(Program.bean(HostServices.class), new HostServicesDelegate() {
                public String getCodeBase() { return ""; }
                public String getDocumentBase() { return ""; }
                public void showDocument(String uri) { shown.add(uri); }
            });
        }
        // Clearing on every call means each caller sees only the URIs shown after its own call.
        shown.clear();
        return shown;
    }

    /** The messages in the Process Log tab, main task rows and their sub task rows (FX thread). */
    @SuppressWarnings("unchecked")
    public static List<String> processLog() {
        TabPane tabs = (TabPane) Program.bean(Stage.class).getScene().lookup("#mainViewTabPane");
        // Tab index 4 is read as the Process Log tab, so reordering the tabs changes what this
        // returns.
        TreeTableView<?> table = (TreeTableView<?>) tabs.getTabs().get(4).getContent().lookup("#processlog");
        List<String> messages = new ArrayList<>();
        collect((TreeItem<CustomLogTableRow>) table.getRoot(), messages);
        return messages;
    }

    /**
     * Pre-order, depth-first: each row's message comes before those of its sub rows, and the
     * invisible root itself is never added.
     */
    private static void collect(TreeItem<CustomLogTableRow> item, List<String> into) {
        for (TreeItem<CustomLogTableRow> child : item.getChildren()) {
            into.add(child.getValue().messageProperty().getValue());
            collect(child, into);
        }
    }
}
