/*
 * Runs the row operations of the Projects bar against real projects. Each test imports or creates
 * a project, selects its row and presses a bar button through ProjectsView.press, answers the
 * confirmation dialog through ProjectsView.answer, then polls the database and the project folder
 * until the change appears. Cancel must leave everything as it was, and OK must remove the data.
 * Reset and the move to another species set both need calls to exist first, so those tests cut the
 * project before acting. The move test switches the active species set through the menu and
 * switches it back in a finally block.
 */
package ch.wsl.batscope4.projectsview;

import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.sequencesview.processes.cutter.CutterProcess;
import ch.wsl.batscope4.sequencesview.processes.cutter.tasks.CutterProcessTask;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.projectsview.table.cells.SpeciesSetTreeTableCell;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.RadioMenuItem;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.scene.control.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static ch.wsl.batscope4.projectsview.ProjectsView.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Move to another species set, reset, and delete a collection or a project, from the Projects bar.
 */
class ProjectOperationsTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * Counts the calls in every collection of the project by joining calls to collections on
     * collections_id.
     */
    static long calls(int projectId) {
        return Program.jdbc().queryForObject("SELECT count(*) FROM postbat.calls c JOIN postbat.collections USING (collections_id)"
                + " WHERE projects_id = ?", Long.class, projectId);
    }

    /** Cuts all sequences of the project with the cutter process (the stand-in cutter). */
    static void cut(Recordings.Imported rec) throws Exception {
        // The task is created on the FX thread and gets its sequences before registerMainTask
        // starts it. The test then waits until it is done, requires SUCCEEDED and at least one
        // call, so that a later reset or move has calls to remove.
        CutterProcessTask task = Program.onFx(() -> Program.bean(CutterProcess.class).createSequenceProcessTask());
        task.setSequences(Program.bean(SequenceDao.class).getSequence(rec.sequenceIds()));
        Program.bean(TaskManager.class).registerMainTask(task);
        Program.waitFor(task::isDone);
        assertEquals(Worker.State.SUCCEEDED, Program.onFx(task::getState));
        assertTrue(calls(rec.projectId()) > 0);
    }

    @Test
    void resetRemovesCallsAndProcessingOnlyWhenConfirmed() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("reset " + System.nanoTime());
        cut(rec);
        long before = calls(rec.projectId());
        press(projectItem(rec.projectId()), "Reset");
        // Cancel must leave the call count exactly as it was before the press.
        answer("All calls will be removed", "Cancel");
        Program.waitFor(() -> Boolean.TRUE);
        assertEquals(before, calls(rec.projectId()));

        press(projectItem(rec.projectId()), "Reset");
        answer("All calls will be removed", "OK");
        // After OK, the calls are removed and each of the project's 3 imported sequences ends with
        // no cutter system and no total call count.
        Program.waitFor(() -> calls(rec.projectId()) == 0);
        Program.waitFor(() -> Program.jdbc().queryForObject("SELECT count(*) FROM postbat.sequences s JOIN postbat.collections"
                + " USING (collections_id) WHERE projects_id = ? AND cutter_systems_id IS NULL AND total_calls_count IS NULL",
                Long.class, rec.projectId()) == 3);
    }

    @Test
    void deletesCollectionWithItsUnsharedFilesThenProject() throws Exception {
        Path source = Files.createTempDirectory("bs4-delete");
        // Copying the written alpha/a.wav to beta/same.wav gives two source files with identical
        // content. Together with beta/own.wav, that makes three source files, which the check
        // below expects to become two files in the project folder.
        Files.copy(Recordings.writeCalls(source.resolve("alpha/a.wav"), 192_000, 0.5), Files.createDirectories(source.resolve("beta")).resolve("same.wav"));
        Recordings.writeCalls(source.resolve("beta/own.wav"), 192_000, 0.3);
        int id = Recordings.createProject("delete " + System.nanoTime()).getId();
        Recordings.runImport(source, id);
        Path folder = ((ProjectTableRow) projectItem(id).getValue()).getProject().getProjectFile().getFile().toPath();
        assertEquals(2, wavs(folder), "alpha/a.wav and beta/same.wav share one file");

        // Finds the beta child row by the text shown in its collection cell; orElseThrow fails the
        // test if the row is missing.
        TreeItem<CustomTableRow> beta = projectItem(id).getChildren().stream()
                .filter(i -> i.getValue().collectionCellValue().getValue().equals("beta")).findFirst().orElseThrow();
        press(beta, "Delete");
        answer("Delete collection?", "Cancel");
        Program.waitFor(() -> Boolean.TRUE);
        // After Cancel, both collections are still present.
        assertEquals(2, Recordings.imported(id, source).collectionIds().size());

        press(beta, "Delete");
        answer("Delete collection?", "OK");
        // After OK, only alpha is left with its single sequence. The folder drops from 2 wav files
        // to 1 because own.wav belonged only to beta, while the content shared with alpha stays.
        Program.waitFor(() -> Recordings.imported(id, source).collectionIds().size() == 1);
        assertEquals(1, Recordings.imported(id, source).sequenceIds().size());
        Program.waitFor(() -> wavs(folder) == 1);

        press(projectItem(id), "Delete");
        answer("Delete project?", "OK");
        Program.waitFor(() -> Program.jdbc().queryForObject("SELECT count(*) FROM postbat.projects WHERE projects_id = ?",
                Long.class, id) == 0);
        // Deleting the project also removes its folder on disk, and the test polls until it is
        // gone.
        Program.waitFor(() -> !Files.exists(folder));
    }

    static long wavs(Path projectFolder) throws Exception {
        // Files.walk visits the folder recursively. The try-with-resources closes the stream and
        // the directory handles it holds.
        try (var files = Files.walk(projectFolder)) {
            return files.filter(f -> f.toString().endsWith(".wav")).count();
        }
    }

    @Test
    void projectMovesToTheActiveCompatibleSetAndIsReset() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("move " + System.nanoTime());
        cut(rec);
        SpeciesSetRepository sets = Program.bean(SpeciesSetRepository.class);
        SpeciesSet europe = sets.getActiveSpeciesSet();
        SpeciesSet alps = sets.collect().stream().filter(s -> s.getIdentifier().equals("example.bats.alps")).findFirst().orElseThrow();
        ProjectTableRow row = (ProjectTableRow) projectItem(rec.projectId()).getValue();
        // While the project's own set is active, the species set cell of its row is disabled, so
        // the project cannot be moved.
        assertTrue(Program.onFx(() -> new SpeciesSetTreeTableCell(sets).visit(row).isDisabled()), "holds the active set");
        // Activating Alps makes the Europe project belong to a set that is not active.
        activate(alps);
        try {
            assertTrue(Program.onFx(() -> row.disabledProperty().get()), "projects of another set are disabled");
            Program.onFx(() -> {
                @SuppressWarnings("unchecked")
                ComboBox<SpeciesSet> box = (ComboBox<SpeciesSet>) new SpeciesSetTreeTableCell(sets).visit(row);
                assertFalse(box.isDisabled());
                // Choosing Alps in the enabled combo box moves the project to the active set.
                box.setValue(alps);
                return null;
            });
            // unnest returns the two values as rows in array order: the taxonomy version first,
            // then the range base id. They must equal Alps' identifier with its version and the
            // none range base of the now active set.
            assertEquals(List.of(alps.formatIdentifierVersion(), Program.bean(RangeBaseRepository.class).getNoneRangeBaseForActiveSpeciesSet().getId()),
                    Program.jdbc().queryForList("SELECT unnest(ARRAY[species_set_taxonomy_version::text, range_bases_id::text])"
                            + " FROM postbat.projects WHERE projects_id = ?", String.class, rec.projectId()));
            // The move also resets the project, so its calls disappear.
            Program.waitFor(() -> calls(rec.projectId()) == 0);
        } finally {
            // Europe is restored even on failure, so later tests see the original active set.
            activate(europe);
        }
    }

    /** Picks the species set in the Species Set menu and waits until it is active. */
    static void activate(SpeciesSet set) throws Exception {
        // Looks only at the direct items of each top-level menu and takes the first RadioMenuItem
        // whose text equals the set's display name.
        RadioMenuItem item = Program.onFx(() -> ((MenuBar) Program.bean(Stage.class).getScene().lookup(".menu-bar")).getMenus().stream()
                .flatMap(m -> m.getItems().stream()).filter(i -> i instanceof RadioMenuItem && i.getText().equals(set.getDisplayName()))
                .map(RadioMenuItem.class::cast).findFirst().orElseThrow());
        // Queued with runLater so the test thread goes on to the waits below instead of blocking
        // on the selection's handler.
        Platform.runLater(() -> item.setSelected(true));
        Program.waitFor(() -> Program.bean(SpeciesSetRepository.class).getActiveSpeciesSet().equals(set));
        // Waits until no "Species Set Change" dialog is showing, so the next step does not run
        // into it.
        Program.waitFor(() -> Window.getWindows().stream().noneMatch(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane
                && "Species Set Change".equals(((Stage) w).getTitle())));
    }
}
