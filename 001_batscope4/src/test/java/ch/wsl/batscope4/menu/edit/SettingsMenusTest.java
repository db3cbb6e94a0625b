/*
 * Exercises three settings dialogs of the running program: preferences, category management and
 * table column selection. Each test opens a dialog by menu and edits it through lookups on the FX
 * thread. It then checks the effect on the bean holding the setting, on the postbat database or on
 * the columns of the main tables. fire and setItem press buttons and edit PropertySheet items;
 * columns and enable read and change column sets. The preferences test puts back what it changed
 * and the column tests tick back what they unticked, so no setting is left behind.
 */
package ch.wsl.batscope4.menu.edit;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Ui;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.controlsfx.control.PropertySheet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * File > Preferences..., Edit > Manage Categories... and Edit > Manage Table Columns....
 */
class SettingsMenusTest {

    /**
     * Text of the category dialog, passed to Ui.dialog to pick out that dialog.
     */
    private static final String CATEGORIES = "Add, remove or rename categories.\nA category can only be deleted if not in use.";

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * Fires the first button matched by selector in pane. The fire is posted with runLater, so
     * onFx returns even when the button opens a dialog that waits until closed; the test then
     * finds that dialog itself.
     */
    private static void fire(Node pane, String selector) throws Exception {
        Program.onFx(() -> {
            ButtonBase button = (ButtonBase) pane.lookup(selector);
            Platform.runLater(button::fire);
            return null;
        });
    }

    /**
     * Sets the first PropertySheet item whose name starts with name; matching is by prefix, and a
     * missing item throws.
     */
    private static void setItem(DialogPane pane, String name, Object value) throws Exception {
        Program.onFx(() -> {
            ((PropertySheet) pane.lookup(".property-sheet")).getItems().stream()
                    .filter(i -> i.getName().startsWith(name)).findFirst().orElseThrow().setValue(value);
            return null;
        });
    }

    @Test
    void preferencesAreSavedOnlyWithSave() throws Exception {
        // The starting values are kept to be put back at the end.
        UserConfigManager user = Program.bean(BatScopeConfigManager.class).getUserConfigManager();
        String verifier = user.verifierNameProperty().get();
        double confidence = user.confidenceThresholdProperty().get();
        String preferences = "Press \"Save\" to persist changes or \"Cancel\" to discard any changes.";

        Ui.menu("File", "Preferences...");
        DialogPane pane = Ui.dialog(preferences);
        setItem(pane, "Verifier name", "Cancelled verifier");
        Ui.press(pane, "Cancel");
        // After Cancel the dialog counts as closed once its pane has left its scene or its window
        // no longer shows.
        Program.waitFor(() -> pane.getScene() == null || !pane.getScene().getWindow().isShowing());
        assertEquals(verifier, user.verifierNameProperty().get());

        Ui.menu("File", "Preferences...");
        DialogPane again = Ui.dialog(preferences);
        setItem(again, "Verifier name", "New verifier");
        setItem(again, "Confidence display threshold", 0.35);
        Ui.press(again, "Save");
        // The test waits for the saved name before reading the threshold and the main window's
        // verifierLabel.
        Program.waitFor(() -> "New verifier".equals(user.verifierNameProperty().get()));
        assertEquals(0.35, user.confidenceThresholdProperty().get());
        assertEquals("New verifier", Program.onFx(() -> ((Label) Program.bean(Stage.class).getScene().lookup("#verifierLabel")).getText()));

        // Restores the values read at the start, on the FX thread.
        Program.onFx(() -> {
            user.verifierNameProperty().set(verifier);
            user.confidenceThresholdProperty().set(confidence);
            return null;
        });
    }

    @Test
    void categoriesAreCreatedRenamedAndDeletedUnlessInUse() throws Exception {
        // A name unique to this run, so lookups by exact name and by prefix find only this
        // category.
        String name = "cat-" + System.nanoTime();
        Ui.menu("Edit", "Manage Categories...");
        DialogPane pane = Ui.dialog(CATEGORIES);
        // The first button inside the dialog's content opens the create dialog.
        fire(pane.getContent(), ".button");
        DialogPane create = Ui.dialog("Please enter the name of the new category.");
        Program.onFx(() -> { ((TextField) create.lookup("#nameTextField")).setText(name); return null; });
        Ui.press(create, "Create");
        @SuppressWarnings("unchecked")
        ListView<Category> list = (ListView<Category>) Program.waitFor(() -> pane.lookup("#categoriesListView"));
        // First the data the view shows: the dialog reloads its list once the category is created.
        Category created = Program.waitFor(() -> list.getItems().stream().filter(c -> name.equals(c.nameProperty().get())).findFirst().orElse(null));
        // Then a list cell showing it, with the list scrolled to it and laid out here instead of on
        // a later pulse, which a busy machine may leave out.
        Program.waitFor(() -> {
            list.scrollTo(created);
            list.requestLayout();
            list.layout();
            return list.lookupAll(".list-cell").stream().anyMatch(c -> name.equals(((ListCell<?>) c).getText()));
        });
        // The database id follows the category through the rename, link and delete steps below.
        int id = Program.jdbc().queryForObject("SELECT categories_id FROM postbat.categories WHERE category_name = ?", Integer.class, name);

        Program.onFx(() -> {
            list.getSelectionModel().select(list.getItems().stream().filter(c -> c.nameProperty().get().startsWith(name)).findFirst().orElseThrow());
            ((Button) pane.lookup("#editCategoryButton")).fire();
            TextField newName = (TextField) pane.lookup("#newCategoryNameTextField");
            // The unchanged name leaves the save button disabled; only a different name enables
            // it.
            newName.setText(name);
            assertTrue(pane.lookup("#saveNewCategoryNameButton").isDisabled());
            newName.setText(name + "-renamed");
            ((Button) pane.lookup("#saveNewCategoryNameButton")).fire();
            return null;
        });
        // The rename must be written to the same row, found by its id.
        assertEquals(name + "-renamed", Program.jdbc().queryForObject("SELECT category_name FROM postbat.categories WHERE categories_id = ?", String.class, id));

        // A sequence from a new project is linked to the category directly in the database, which
        // is what makes the delete below refused.
        long sequence = Recordings.importNewProject("categories-" + System.nanoTime()).sequenceIds().get(0);
        Program.jdbc().update("INSERT INTO postbat.sequences_categories (sequences_id, categories_id) VALUES (?, ?)", sequence, id);
        Program.onFx(() -> {
            list.getSelectionModel().select(list.getItems().stream().filter(c -> c.nameProperty().get().startsWith(name)).findFirst().orElseThrow());
            return null;
        });
        fire(pane, "#deleteCategoryButton");
        DialogPane refused = Ui.dialog("Cannot delete category. The category is still used by a sequence.");
        // The refusal's text area names the sequence that uses the category, ending with ": " and
        // its id.
        assertTrue(Program.onFx(() -> ((TextArea) refused.lookup(".text-area")).getText()).endsWith(": " + sequence));
        Ui.press(refused, "OK");

        // With the link removed the same delete goes through: the category leaves the list and its
        // row leaves the table.
        Program.jdbc().update("DELETE FROM postbat.sequences_categories WHERE categories_id = ?", id);
        fire(pane, "#deleteCategoryButton");
        Program.waitFor(() -> list.getItems().stream().noneMatch(c -> c.nameProperty().get().startsWith(name)));
        assertEquals(0, Program.jdbc().queryForObject("SELECT count(*) FROM postbat.categories WHERE categories_id = ?", Integer.class, id));
        Ui.press(pane, "OK");
    }

    /** The column ids of the tree table in this tab (FX thread). */
    private static List<String> columns(int tab) {
        TabPane tabs = (TabPane) Program.bean(Stage.class).getScene().lookup("#mainViewTabPane");
        TreeTableView<?> table = (TreeTableView<?>) tabs.getTabs().get(tab).getContent().lookup(".tree-table-view");
        // Ids are read from the table's current columns, so an unticked column shows as a missing
        // id.
        return table.getColumns().stream().map(TableColumnBase::getId).toList();
    }

    /** Ticks or unticks the named columns in Edit > Manage Table Columns... and presses OK. */
    private static void enable(boolean enabled, String... names) throws Exception {
        Ui.menu("Edit", "Manage Table Columns...");
        DialogPane pane = Ui.dialog("Check the table columns you want to enable in the corresponding view.");
        Program.onFx(() -> {
            // All property sheets are searched, as columns of different views may sit on different
            // sheets. An item matches when its name starts with a given name followed by a colon,
            // so other items that only begin with the same letters are not matched.
            for (Node sheet : pane.lookupAll(".property-sheet")) {
                ((PropertySheet) sheet).getItems().stream()
                        .filter(i -> Arrays.stream(names).anyMatch(n -> i.getName().startsWith(n + ":")))
                        .forEach(i -> i.setValue(enabled));
            }
            return null;
        });
        Ui.press(pane, "OK");
    }

    @Test
    void untickedColumnsLeaveTheirTables() throws Exception {
        // At the start createTreeTableColumn is in tab 0's tree table and throwableTableColumn in
        // tab 4's.
        assertTrue(Program.onFx(() -> columns(0).contains("createTreeTableColumn") && columns(4).contains("throwableTableColumn")));
        // Creator and Exception are unticked and then ticked again, so the tables end as they
        // began.
        enable(false, "Creator", "Exception");
        Program.waitFor(() -> !columns(0).contains("createTreeTableColumn") && !columns(4).contains("throwableTableColumn"));
        enable(true, "Creator", "Exception");
        Program.waitFor(() -> columns(0).contains("createTreeTableColumn") && columns(4).contains("throwableTableColumn"));
    }

    @Test
    void anInspectorFeatureColumnOfTheCallsTableComesBackWhenTickedAgain() throws Exception {
        // The calls table is looked up once; its column list is read again on every poll.
        TableView<?> calls = Program.onFx(() -> (TableView<?>) Program.bean(Stage.class).getScene().lookup("#calls"));
        enable(false, "TrajectoryAvgCurvBin5");
        Program.waitFor(() -> calls.getColumns().stream().noneMatch(c -> "TrajectoryAvgCurvBin5".equals(c.getId())));
        enable(true, "TrajectoryAvgCurvBin5");
        // A null entry in the column list is passed over instead of failing the poll.
        Program.waitFor(() -> calls.getColumns().stream().anyMatch(c -> c != null && "TrajectoryAvgCurvBin5".equals(c.getId())));
    }
}
