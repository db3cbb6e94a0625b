/*
 * Drives the running program's new-project dialog from the Projects bar and checks the result in
 * the database, in the workspace folder and in the projects tree. Each test first presses the bar
 * button through pressNewProject. It then either lets Recordings answer the dialog or works the
 * dialog's controls directly. A nanoTime suffix keeps project names apart from those of earlier
 * runs against the same database.
 */
package ch.wsl.batscope4.projectsview.bar.newproject;

import ch.wsl.batscope4.projectsview.ProjectsViewController;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Creating a project in the new-project dialog from the Projects bar (from the import wizard:
 * ImportTest).
 */
class NewProjectDialogTest {

    @BeforeAll
    static void start() throws Exception {
        // BeforeAll runs once for the class, so both tests share one running program and one
        // database.
        Program.start();
    }

    private static void pressNewProject() throws Exception {
        // The button is found by its icon text among all nodes with the .button style class under
        // the main stage's root; orElseThrow fails the test if no such button exists. The lookup
        // runs on the FX thread through onFx.
        FontAwesomeIconButton button = Program.onFx(() -> Program.bean(Stage.class).getScene().getRoot().lookupAll(".button")
                .stream().filter(n -> n instanceof FontAwesomeIconButton b && "New project".equals(b.getIconText()))
                .map(n -> (FontAwesomeIconButton) n).findFirst().orElseThrow());
        // Fired with runLater rather than onFx, so this call returns without waiting for the
        // dialog the button opens and the caller can go on to answer it.
        Platform.runLater(button::fire);
    }

    @Test
    void projectsBarCreatesProjectWithItsFolder() throws Exception {
        String name = "bar " + System.nanoTime();
        pressNewProject();
        Recordings.answerNewProjectDialog(name);

        // waitFor keeps polling while the query yields no row (orElse null). The ids are cast to
        // text in SQL so the next assertion can compare them as string prefixes.
        Map<String, Object> row = Program.waitFor(() -> Program.jdbc().queryForList(
                "SELECT project_creator, range_bases_id::text AS range, species_set_taxonomy_version::text AS set"
                        + " FROM postbat.projects WHERE project_name = ?", name).stream().findFirst().orElse(null));
        assertFalse(((String) row.get("project_creator")).isBlank());
        // The chosen range base id, as text, must begin with the species set taxonomy version, as
        // text.
        assertTrue(((String) row.get("range")).startsWith((String) row.get("set")));
        // The project folder is projects/<name>.bs4prj under the workspace.
        assertTrue(Files.isDirectory(Program.workspace().resolve("projects/" + name + ".bs4prj")));
        // The tree is filled asynchronously, so the new project's row is polled for rather than
        // asserted at once.
        Program.waitFor(() -> Program.bean(ProjectsViewController.class).getRootTreeItem().getChildren().stream()
                .anyMatch(i -> ((ProjectTableRow) i.getValue()).getProject().getName().equals(name)));
    }

    @Test
    void createStaysDisabledUntilNameCreatorAndRangeBaseAreValid() throws Exception {
        // A project is created first so that its name is already taken when typed into the dialog.
        String used = Recordings.createProject("used " + System.nanoTime()).getName();
        pressNewProject();
        DialogPane pane = Recordings.newProjectDialog();
        // All edits and reads run in one FX call, so each isDisabled read right after a change
        // relies on the dialog updating its validation at once, within the same call.
        List<Boolean> disabled = Program.onFx(() -> {
            TextField name = (TextField) pane.lookup("#nameTextField");
            TextField creator = (TextField) pane.lookup("#creatorNameTextField");
            ChoiceBox<?> range = (ChoiceBox<?>) pane.lookup("#rangeChoiceBox");
            var create = pane.lookupButton(Recordings.createButton(pane));
            creator.setText("Tester");
            range.getSelectionModel().selectFirst();
            // Creator and range are valid here and the name is still empty, so only the empty name
            // can disable Create; the name error label must also be visible.
            boolean empty = create.isDisabled() && pane.lookup("#nameErrorStatusLabel").isVisible();
            name.setText(used);
            boolean duplicate = create.isDisabled();
            name.setText("never created " + System.nanoTime());
            // The name is now unused, so only the trailing space in the creator name is left to
            // disable Create.
            creator.setText("Tester ");
            boolean trailingSpace = create.isDisabled();
            creator.setText("Tester");
            range.getSelectionModel().clearSelection();
            boolean noRange = create.isDisabled();
            range.getSelectionModel().selectFirst();
            // With all three fields valid, Create is expected to be enabled (false).
            boolean valid = create.isDisabled();
            ((Button) pane.lookupButton(ButtonType.CANCEL)).fire();
            return List.of(empty, duplicate, trailingSpace, noRange, valid);
        });
        // The expected list follows the order empty, duplicate, trailingSpace, noRange, valid.
        assertEquals(List.of(true, true, true, true, false), disabled);
        // Cancel must have created nothing: no project name starts with 'never created', counting
        // those from earlier runs too.
        assertEquals(0, Program.jdbc().queryForObject(
                "SELECT count(*) FROM postbat.projects WHERE project_name LIKE 'never created%'", Integer.class));
    }
}
