/*
 * Checks each bulk process of the sequences process bar against the database. A test imports a
 * fresh project, filters the table to its three sequences, ticks some of them, and runs a process
 * through SequenceProcessRun on the ticked or the filtered rows. It then reads postbat.sequences
 * or postbat.sequences_categories back with JDBC. Runs on filtered act on every row the table
 * shows, so tests narrow the table with show before such runs. Results are read ordered by id, so
 * each expected list lines up with the ids.
 */
package ch.wsl.batscope4.sequencesview.processes;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Wizards;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The bulk processes of the sequences view, run from its process bar on the ticked
 * or on the filtered sequences. Each test imports its own project: a1, a2 in alpha and b1 in beta, three
 * copies of one recording.
 */
class BulkSequenceProcessesTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * A unique name per call keeps each test's project separate; the table is filtered to the new
     * ids before returning.
     */
    private static List<Long> imported(String job) throws Exception {
        List<Long> ids = Recordings.importNewProject(job + " " + System.nanoTime()).sequenceIds();
        SequenceProcessRun.show(ids);
        return ids;
    }

    private static <T> List<T> column(String column, Class<T> type, List<Long> ids) {
        // The column name becomes part of the SQL text, and the ids are bound as one array for
        // ANY. The cast to Object keeps the Long array a single argument instead of spreading it
        // as the varargs.
        return Program.jdbc().queryForList("SELECT " + column + " FROM postbat.sequences WHERE sequences_id = ANY(?) ORDER BY sequences_id",
                type, (Object) ids.toArray(new Long[0]));
    }

    private static List<Long> categorized(Category category, List<Long> ids) {
        // No cast is needed here: the array follows another argument, so varargs wraps both.
        return Program.jdbc().queryForList("SELECT sequences_id FROM postbat.sequences_categories"
                + " WHERE categories_id = ? AND sequences_id = ANY(?) ORDER BY 1", Long.class, category.getId(), ids.toArray(new Long[0]));
    }

    @Test
    void disableTickedThenEnableFiltered() throws Exception {
        List<Long> ids = imported("status");
        // Unticks all three and ticks only the first.
        SequenceProcessRun.tick(ids, ids.subList(0, 1));
        // A run on selected disables only the ticked sequence.
        SequenceProcessRun.runOk("Disable Sequences", false, c -> { });
        assertEquals(List.of(false, true, true), column("status", Boolean.class, ids));

        // A run on filtered disables all three shown rows; then two are shown and enabled, which
        // leaves only the third disabled.
        SequenceProcessRun.runOk("Disable Sequences", true, c -> { });
        SequenceProcessRun.show(ids.subList(0, 2));
        SequenceProcessRun.runOk("Enable Sequences", true, c -> { });
        assertEquals(List.of(true, true, false), column("status", Boolean.class, ids));
    }

    @SuppressWarnings("unchecked")
    @Test
    void addCategoryOnceThenDeleteCategoriesOfFiltered() throws Exception {
        List<Long> ids = imported("categories");
        // A nanoTime name keeps the category distinct across runs; it is added on the FX thread.
        Category category = new Category("category " + System.nanoTime());
        Program.onFx(() -> {
            Program.bean(CategoryRepository.class).addCategory(category);
            return null;
        });
        SequenceProcessRun.tick(ids, ids.subList(0, 1));
        // Adds the category once to the ticked sequence and twice to all filtered ones; the check
        // after the loop expects each id listed once, so repeats must not create extra rows.
        for (boolean filtered : new boolean[] {false, true, true}) {
            SequenceProcessRun.runOk("Add Category", filtered,
                    c -> ((ComboBox<Category>) c.get(1)).getSelectionModel().select(category));
        }
        assertEquals(ids, categorized(category, ids));

        // Deleting categories of the first two shown leaves only the third sequence in the
        // category.
        SequenceProcessRun.show(ids.subList(0, 2));
        SequenceProcessRun.runOk("Delete Categories", true, c -> { });
        assertEquals(ids.subList(2, 3), categorized(category, ids));
    }

    @Test
    void setTrimmedNotesOnFiltered() throws Exception {
        List<Long> ids = imported("notes");
        // The spaces around the text must be trimmed before it is stored.
        SequenceProcessRun.runOk("Set Notes", true, c -> ((TextField) c.get(1)).setText("  first  "));
        // Only the third sequence is shown for the second run, so the first two keep "first".
        SequenceProcessRun.show(ids.subList(2, 3));
        SequenceProcessRun.runOk("Set Notes", true, c -> ((TextField) c.get(1)).setText("roost exit"));
        assertEquals(List.of("first", "first", "roost exit"), column("notes", String.class, ids));
    }

    @Test
    void blankNotesKeepTheRunButtonsDisabled() throws Exception {
        // A descendant selector finds the filtered-run button inside the process bar.
        Button run = (Button) Program.bean(Stage.class).getScene().lookup("#sequenceProcessHBox #runOnFilteredButton");
        AtomicReference<TextField> notes = new AtomicReference<>();
        // With blank notes, the press must post no task and the button must stay disabled; one
        // visible character enables it.
        assertNull(SequenceProcessRun.run("Set Notes", true, c -> {
            notes.set((TextField) c.get(1));
            notes.get().setText("   ");
        }).task());
        assertTrue(Program.onFx(run::isDisabled));
        Program.onFx(() -> {
            notes.get().setText("x");
            return null;
        });
        assertFalse(Program.onFx(run::isDisabled));
    }

    @Test
    void deleteSequencesKeepsTheRecordingUntilItsLastSequenceGoes() throws Exception {
        List<Long> ids = imported("delete");
        SequenceDao dao = Program.bean(SequenceDao.class);
        // The three sequences are copies of one recording, so they share this audio file.
        File shared = Program.bean(ProjectHashDirectory.class).getSequenceAudioFile(dao.getSequence(ids.get(0)));
        assertTrue(shared.exists());
        SequenceProcessRun.tick(ids, ids.subList(0, 1));
        // Deleting one sequence keeps the file, because two sequences still use it.
        SequenceProcessRun.runOk("Delete Sequences", false, c -> { });
        assertEquals(ids.subList(1, 3), column("sequences_id", Long.class, ids));
        assertTrue(shared.exists());

        SequenceProcessRun.show(ids.subList(1, 3));
        // Deleting the last two removes every row and the shared file.
        SequenceProcessRun.runOk("Delete Sequences", true, c -> { });
        assertEquals(List.of(), column("sequences_id", Long.class, ids));
        assertFalse(shared.exists());
    }

    @Test
    void nothingTickedShowsAnAlertAndRunsNothing() throws Exception {
        List<Long> ids = imported("status none");
        // An empty ticked list unticks all the shown sequences.
        SequenceProcessRun.tick(ids, List.of());
        // run is used rather than runOk because no task is expected; the alert is answered through
        // Wizards, and every status stays true.
        SequenceProcessRun.run("Disable Sequences", false, c -> { });
        Wizards.confirmAlert("Nothing to process");
        assertEquals(List.of(true, true, true), column("status", Boolean.class, ids));
    }
}
