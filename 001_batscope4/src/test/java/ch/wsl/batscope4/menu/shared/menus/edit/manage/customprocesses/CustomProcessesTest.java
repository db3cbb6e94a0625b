/*
 * Drives the Manage Custom Processes dialog and the status bar's process selector end to end
 * against a running program. Results are then checked in the saved XML under species-sets, in
 * CustomProcessRepository and in the postbat database. The helpers follow the dialog's order of
 * use: open() finds the dialog, name() and select() pick a list entry, addStage() and addProcess()
 * build a stage on the selected process, and ok() or press() closes the dialog. run() then picks a
 * process in the selector and fires its Run button. Each name carries System.nanoTime() so
 * repeated runs against the same user data and database don't collide.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.processes.custom.ui.CustomProcessSelector;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.StageViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.ProcessViewController;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Ui;
import ch.wsl.batscope4.testutil.Wizards;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Batch processes defined in Edit > Manage Custom Processes... and run from the
 * status bar's selector with its Run button.
 */
@SuppressWarnings("unchecked")
class CustomProcessesTest {

    @BeforeAll
    static void start() throws Exception {
        // Starts the shared program once for all tests of this class; each test opens its own
        // dialog and uses its own names.
        Program.start();
    }

    /** Imports a project, shows its sequences and saves that filter under a unique name, as the filter view's Save does. */
    private static String importAndSaveFilter(String job) throws Exception {
        // The name is used both as the project's name and as the filter's name, which the run test
        // relies on when its SQL looks the project up by the filter name.
        String name = job + " " + System.nanoTime();
        List<Long> ids = Recordings.importNewProject(name).sequenceIds();
        // This has to come before the filter is read, because the filter saved below is whatever
        // the sequences view currently holds.
        SequenceProcessRun.show(ids);
        Program.onFx(() -> {
            Program.bean(FilterRepository.class).add(name, Program.bean(SequencesViewController.class).getCurrentFilter());
            return null;
        });
        return name;
    }

    private static ManageCustomProcessesDialogView open() throws Exception {
        Ui.menu("Edit", "Manage Custom Processes...");
        // Picks the open dialog whose content is the management view; the cast relies on that same
        // test.
        return (ManageCustomProcessesDialogView) Ui.dialog(p -> p.getContent() instanceof ManageCustomProcessesDialogView).getContent();
    }

    /** Presses New, or Rename, and types the name into the list's edit field. */
    private static void name(ManageCustomProcessesDialogView view, String button, String name) throws Exception {
        // New or Rename opens an edit field in the list cell; setting its text and firing an
        // ActionEvent commits the typed name.
        Wizards.click(view, button);
        Program.onFx(() -> {
            TextField field = (TextField) view.lookup("#customProcessesListView .text-field");
            field.setText(name);
            field.fireEvent(new ActionEvent());
            return null;
        });
    }

    private static void newProcess(ManageCustomProcessesDialogView view, String name) throws Exception {
        name(view, "New", name);
    }

    private static void select(ManageCustomProcessesDialogView view, String name) throws Exception {
        Program.onFx(() -> {
            ListView<CustomProcess> list = (ListView<CustomProcess>) view.lookup("#customProcessesListView");
            // orElseThrow fails the test at once when no process has that name, instead of leaving
            // the old selection in place.
            list.getSelectionModel().select(list.getItems().stream().filter(p -> name.equals(p.nameProperty().get())).findFirst().orElseThrow());
            return null;
        });
    }

    /** Presses a stage button of the selected process and returns the new stage's view. */
    private static StageViewController addStage(ManageCustomProcessesDialogView view, String button) throws Exception {
        Wizards.click(view, button);
        return Program.onFx(() -> {
            List<StageViewController> stages = ((ListView<StageViewController>) view.lookup("#stagesListView")).getItems();
            // The new stage is taken as the last item of the stages list, which assumes the button
            // appends it at the end.
            return stages.get(stages.size() - 1);
        });
    }

    /** Loads the saved filter into the stage and adds a process, chosen in its menu (sequence stage) or box (call stage). */
    private static void addProcess(StageViewController stage, String filter, String process, Consumer<List<Node>> arguments) throws Exception {
        // Fires the load-filter menu item whose text equals the saved filter name, so the stage
        // takes that saved filter.
        Program.onFx(() -> {
            ((MenuButton) stage.lookup("#loadFilterButton")).getItems().stream().filter(i -> filter.equals(i.getText()))
                    .findFirst().orElseThrow().fire();
            return null;
        });
        Wizards.click(stage, "Add process");
        Program.onFx(() -> {
            ListView<ProcessViewController> processes = (ListView<ProcessViewController>) stage.lookup("#processesListView");
            // Add process appends a row, so the last row is the one just added.
            ProcessViewController row = processes.getItems().get(processes.getItems().size() - 1);
            MenuButton menu = (MenuButton) row.lookup("#sequenceProcessMenuButton");
            // Only a sequence stage's row has this menu button, and there the process is looked up
            // by item text in its submenus; a call stage's row has a combo box instead, matched by
            // CallProcess.getName().
            if (menu != null) {
                menu.getItems().stream().filter(Menu.class::isInstance).flatMap(m -> ((Menu) m).getItems().stream())
                        .filter(i -> process.equals(i.getText())).findFirst().orElseThrow().fire();
            } else {
                ComboBox<CallProcess> box = (ComboBox<CallProcess>) row.lookup("#processComboBox");
                box.getSelectionModel().select(box.getItems().stream().filter(p -> process.equals(p.getName())).findFirst().orElseThrow());
            }
            // Hands the controls inside the first child of the parameter box to the caller, which
            // fills in the arguments; for Set Notes the second control is the note's text field,
            // while Cut into Calls and Disable Calls get nothing.
            arguments.accept(((Parent) ((Parent) row.lookup("#parameterHBox")).getChildrenUnmodifiable().get(0)).getChildrenUnmodifiable());
            return null;
        });
    }

    private static void press(ManageCustomProcessesDialogView view, String button) throws Exception {
        // The dialog pane is the root of the view's scene, so OK and Cancel are pressed on it.
        Ui.press((DialogPane) Program.onFx(() -> view.getScene().getRoot()), button);
    }

    /** Presses OK and waits until the dialog has saved and closed. */
    private static void ok(ManageCustomProcessesDialogView view) throws Exception {
        press(view, "OK");
        // Checks after ok() read the saved files, so they must not start before the view has left
        // its scene.
        Program.waitFor(() -> view.getScene() == null);
    }

    private static CustomProcessSelector selector() throws Exception {
        // Searches the main window's scene for the status bar's selector; run() and the delete
        // check both use it.
        return Program.onFx(() -> Wizards.find(Program.bean(Stage.class).getScene().getRoot(), CustomProcessSelector.class));
    }

    /** Chooses the process in the status bar's selector and presses Run. */
    private static void run(String name) throws Exception {
        CustomProcessSelector selector = selector();
        Program.onFx(() -> {
            // run(null) passes null here so that Run is pressed with no process chosen.
            selector.select(name);
            return null;
        });
        Button button = Program.onFx(() -> Wizards.find(selector.getParent(), FontAwesomeIconButton.class));
        // Posted with Platform.runLater instead of waited for, so the test thread stays free to
        // answer a dialog the Run press may open, as in the cycle and no-choice tests.
        Platform.runLater(button::fire);
    }

    private static Path saved(String name) throws Exception {
        try (Stream<Path> files = Files.walk(Program.userPath().resolve("species-sets"))) {
            // Every character outside letters, digits, underscore and hyphen becomes '%' plus its
            // unpadded hex code. For example, 'copy 42 (1)' is looked for as
            // 'copy%2042%20%281%29.xml'.
            String file = Pattern.compile("[^A-Za-z0-9_\\-]").matcher(name).replaceAll(m -> "%" + Integer.toHexString(m.group().charAt(0))) + ".xml";
            // Searches the whole species-sets tree and returns null when no file matches, which
            // lets tests assert that a process was never saved or was removed.
            return files.filter(f -> f.getFileName().toString().equals(file)).findFirst().orElse(null);
        }
    }

    @Test
    void defineARecipeInTheDialog() throws Exception {
        String filter = importAndSaveFilter("recipe");
        String name = "recipe " + System.nanoTime();
        ManageCustomProcessesDialogView view = open();
        newProcess(view, name);
        addProcess(addStage(view, "Add sequence stage"), filter, "Set Notes", c -> ((TextField) c.get(1)).setText("from recipe"));
        ok(view);

        // The XML must hold the process by its class name SetNotesProcess and the note typed into
        // its argument field, and the repository must now find the process by name.
        String xml = Files.readString(saved(name));
        assertTrue(xml.contains("name=\"SetNotesProcess\""), xml);
        assertTrue(xml.contains("from recipe"), xml);
        assertEquals(name, Program.bean(CustomProcessRepository.class).getByName(name).nameProperty().get());
    }

    @Test
    void runCutsThenDisablesTheCallsOfTheFilteredSequences() throws Exception {
        String filter = importAndSaveFilter("run");
        String name = "recipe " + System.nanoTime();
        ManageCustomProcessesDialogView view = open();
        newProcess(view, name);
        addProcess(addStage(view, "Add sequence stage"), filter, "Cut into Calls", c -> { });
        addProcess(addStage(view, "Add call stage"), filter, "Disable Calls", c -> { });
        ok(view);

        run(name);
        // Yields 'count of calls with status true / count of all calls' for the project named like
        // the filter. The regex waits for zero out of at least one, for example '0/12', so the
        // sequence stage must have cut calls and the call stage must then have set every one to
        // false.
        String calls = "SELECT count(*) FILTER (WHERE status) || '/' || count(*) FROM postbat.calls WHERE collections_id IN"
                + " (SELECT collections_id FROM postbat.collections JOIN postbat.projects USING (projects_id) WHERE project_name = ?)";
        Program.waitFor(() -> Program.jdbc().queryForObject(calls, String.class, filter).matches("0/[1-9].*"));
        // Lets the started tasks finish before the test ends.
        Wizards.awaitTasks();
    }

    @Test
    void aCycleOfProcessCallsIsReportedAndNotRun() throws Exception {
        String first = "first " + System.nanoTime();
        String second = "second " + System.nanoTime();
        ManageCustomProcessesDialogView view = open();
        // second is created before first; each then gets a batch process call stage pointing to
        // the other, so first calls second and second calls first.
        newProcess(view, second);
        newProcess(view, first);
        for (String[] call : new String[][] {{first, second}, {second, first}}) {
            select(view, call[0]);
            StageViewController stage = addStage(view, "Add batch process call");
            Program.onFx(() -> {
                Wizards.find(stage, CustomProcessSelector.class).select(call[1]);
                return null;
            });
        }
        ok(view);

        // Running first must stop with the cycle alert, whose text names both processes in call
        // order.
        run(first);
        DialogPane alert = Ui.dialog("Cycle in Batch Process Calls");
        assertEquals("The process '" + first + "' calls '" + second + "' which calls '" + first
                + "' again at some point.\n\nPlease edit your processes to remove this cycle.", alert.getContentText());
        Ui.press(alert, "OK");
    }

    @Test
    void runWithoutAChoiceAsksForOne() throws Exception {
        // With no process chosen, Run must show the 'No Custom Process selected' alert.
        run(null);
        Ui.press(Ui.dialog("No Custom Process selected"), "OK");
    }

    @Test
    void aStageWithoutFilterIsRefusedAndCancelDiscardsIt() throws Exception {
        String name = "no filter " + System.nanoTime();
        ManageCustomProcessesDialogView view = open();
        newProcess(view, name);
        addStage(view, "Add sequence stage");
        // A sequence stage with no loaded filter makes OK show the invalid-settings alert and keep
        // the dialog open, so Cancel can still be pressed. After Cancel, neither a file nor a
        // repository entry exists for the process.
        press(view, "OK");
        Ui.press(Ui.dialog(p -> "There are invalid settings for processes. Please review and correct them.".equals(p.getContentText())), "OK");
        press(view, "Cancel");
        Program.waitFor(() -> view.getScene() == null);
        assertNull(saved(name));
        assertNull(Program.bean(CustomProcessRepository.class).getByName(name));
    }

    @Test
    void renamingToANameInUseIsRefusedAndKeepsTheOldName() throws Exception {
        String name = "taken " + System.nanoTime();
        ManageCustomProcessesDialogView view = open();
        newProcess(view, name);
        newProcess(view, name + " other");
        select(view, name + " other");
        Wizards.click(view, "Rename");
        // Posted with runLater rather than through name(), because committing the taken name opens
        // the 'same name twice' alert, which the test thread has to answer.
        Platform.runLater(() -> {
            TextField field = (TextField) view.lookup("#customProcessesListView .text-field");
            field.setText(name);
            field.fireEvent(new ActionEvent());
        });
        Ui.press(Ui.dialog(p -> "You cannot use the same name twice!".equals(p.getContentText())), "OK");
        // After the refusal both processes keep their own names, so OK saves one file for each.
        ok(view);
        assertTrue(Files.exists(saved(name)));
        assertTrue(Files.exists(saved(name + " other")));
    }

    @Test
    void copyRenameAndDeleteSavedProcesses() throws Exception {
        String name = "copy " + System.nanoTime();
        ManageCustomProcessesDialogView view = open();
        newProcess(view, name);
        ok(view);
        view = open();
        select(view, name);
        // Copy adds a process named with ' (1)' appended. The original is then reselected and
        // renamed, so after OK the old file is gone and both the renamed and the copied files
        // exist.
        Wizards.click(view, "Copy");
        select(view, name);
        name(view, "Rename", name + " renamed");
        ok(view);
        assertNull(saved(name));
        assertTrue(Files.exists(saved(name + " renamed")));
        assertTrue(Files.exists(saved(name + " (1)")));

        view = open();
        select(view, name + " (1)");
        // Delete removes the process from the status bar's selector at once, before OK; its file
        // is gone only after OK saves.
        Wizards.click(view, "Delete");
        CustomProcessSelector selector = selector();
        assertFalse(Program.onFx(() -> selector.getItems().stream().anyMatch(p -> (name + " (1)").equals(p.nameProperty().get()))),
                "the status bar's selector no longer offers the deleted process");
        ok(view);
        assertNull(saved(name + " (1)"));
    }
}
