/*
 * Static helpers shared by the Projects tab tests. Rows are read from the live tree held by
 * ProjectsViewController, and tick states are read straight from the database. press and answer
 * are used in pairs: press fires a bar button later on the FX thread and returns at once, and
 * answer then polls the open windows for the dialog that button produced and clicks one of its
 * buttons.
 */
package ch.wsl.batscope4.projectsview;

import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectsViewDataEvent;
import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import com.google.common.eventbus.EventBus;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import java.util.List;

/**
 * Test helper for the Projects tab: finds rows of the live tree, selects a row and presses a bar
 * button as a user does, and answers the dialog that opens.
 */
public final class ProjectsView {

    /**
     * Private so that no instance is ever made; every member is static.
     */
    private ProjectsView() {
    }

    /** Refreshes the tree as the program does after a change of projects and returns the project's row. */
    public static TreeItem<CustomTableRow> projectItem(int projectId) throws Exception {
        // Posting the refresh event first makes the tree pick up projects created since the last
        // load. waitFor then polls until a root child has the id. Every root child is cast to
        // ProjectTableRow, so the root must hold only project rows.
        Program.bean(EventBus.class).post(new RefreshProjectsViewDataEvent());
        return Program.waitFor(() -> Program.bean(ProjectsViewController.class).getRootTreeItem().getChildren().stream()
                .filter(i -> ((ProjectTableRow) i.getValue()).getProject().getId() == projectId).findFirst().orElse(null));
    }

    public static CollectionTableRow collection(TreeItem<CustomTableRow> project, String name) {
        // Every child is cast to CollectionTableRow; orElseThrow fails when no collection has the
        // name.
        return project.getChildren().stream().map(i -> (CollectionTableRow) i.getValue())
                .filter(c -> c.getCollectionName().equals(name)).findFirst().orElseThrow();
    }

    public static List<Boolean> collectionsSelected(Recordings.Imported rec) {
        // Ordered by collections_id, so the list follows the order in which the collections were
        // stored.
        return Program.jdbc().queryForList("SELECT selected FROM postbat.collections WHERE projects_id = ? ORDER BY collections_id",
                Boolean.class, rec.projectId());
    }

    public static boolean projectSelected(int projectId) {
        return Program.jdbc().queryForObject("SELECT selected FROM postbat.projects WHERE projects_id = ?", Boolean.class, projectId);
    }

    /** Selects the row in the table and presses the bar button with the given text (not waiting for dialogs). */
    @SuppressWarnings("unchecked")
    public static void press(TreeItem<CustomTableRow> row, String buttonText) throws Exception {
        Button button = Program.onFx(() -> {
            TreeTableView<CustomTableRow> table = (TreeTableView<CustomTableRow>) Program.bean(Stage.class).getScene().lookup("#projects");
            table.getSelectionModel().select(row);
            // Searches the whole scene, not only the table, for a FontAwesomeIconButton whose icon
            // text equals the label; the first match wins, and orElseThrow fails when there is
            // none.
            return (Button) table.getScene().getRoot().lookupAll(".button").stream()
                    .filter(n -> n instanceof FontAwesomeIconButton && buttonText.equals(((FontAwesomeIconButton) n).getIconText()))
                    .findFirst().orElseThrow();
        });
        // Fired later rather than inside onFx, so press returns before any dialog the button opens
        // is answered.
        Platform.runLater(button::fire);
    }

    /** Waits for a dialog whose header or content holds the given text and presses its button with the given text. */
    public static void answer(String text, String buttonText) throws Exception {
        // Concatenating a null header or content gives the text "null" in Java, so a dialog with
        // only one of the two still matches without a NullPointerException.
        DialogPane pane = Program.waitFor(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot())
                .filter(p -> (p.getHeaderText() + p.getContentText()).contains(text)).findFirst().orElse(null));
        Program.onFx(() -> {
            // The button type is matched by its text, and orElseThrow fails if the dialog does not
            // offer it. fire() then acts like a click on its button.
            ButtonType type = pane.getButtonTypes().stream().filter(b -> b.getText().equals(buttonText)).findFirst().orElseThrow();
            ((Button) pane.lookupButton(type)).fire();
            return null;
        });
    }
}
