/*
 * Checks the Calls view's bulk processes (list, disable, enable, delete) end to end against the
 * database of the shared running program. Each test imports a fresh project, has the sequences
 * view cut it into calls where it needs them, filters the Calls view to some sequences through
 * CallProcessRun, and then reads the result from postbat tables or from the list file the process
 * leaves in the working folder. The list tests wrap their run in withAction, which sets the user's
 * generic properties file for that run only and then restores it.
 */
package ch.wsl.batscope4.callsview.processes;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The processes of the calls view, run from its process bar on the ticked or on
 * the filtered calls of sequences cut by the stand-in cutter.
 */
class BulkCallProcessesTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /** Imports a project, cuts its sequences and shows their calls. */
    private static List<Long> cut(String job) throws Exception {
        // The nanoTime suffix gives every import a project name no earlier test used, since all
        // tests share one started program and its database.
        List<Long> sequences = Recordings.importNewProject(job + " " + System.nanoTime()).sequenceIds();
        SequenceProcessRun.show(sequences);
        // The cut runs on the filtered sequences, which SequenceProcessRun.show has just set to
        // these ones, and the empty consumer leaves its dialog settings as they are.
        SequenceProcessRun.runOk("Cut into Calls", true, c -> { });
        return sequences;
    }

    private static <T> List<T> calls(String column, Class<T> type, long sequenceId) {
        // The column name is spliced into the SQL, so callers pass only fixed column names;
        // ordering by calls_id makes index 0 the call with the lowest id, which the tick and
        // delete tests rely on.
        return Program.jdbc().queryForList("SELECT " + column + " FROM postbat.calls WHERE sequences_id = ? ORDER BY calls_id",
                type, sequenceId);
    }

    /** Runs with the generic property "action" set (or removed, for null) in the user config folder, as a user edits it. */
    private static void withAction(String action, Executable run) throws Throwable {
        Path file = Path.of(PlatformUtils.getGenericProperties());
        // The raw bytes are kept, rather than the parsed properties, so the finally block can put
        // the file back exactly as it was.
        byte[] old = Files.exists(file) ? Files.readAllBytes(file) : null;
        Properties properties = new Properties();
        if (old != null) {
            // Existing properties are loaded first so that only the "action" key changes and other
            // user settings reach the run untouched.
            properties.load(new ByteArrayInputStream(old));
        }
        if (action == null) {
            properties.remove("action");
        } else {
            properties.setProperty("action", action);
        }
        // The user config folder may not exist yet on a fresh machine, and newOutputStream would
        // fail without it.
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file)) {
            properties.store(out, null);
        }
        try {
            run.execute();
        } finally {
            if (old == null) {
                Files.delete(file);
            } else {
                Files.write(file, old);
            }
        }
    }

    /** Reads and removes the list file the action writes into the working folder. */
    private static List<String> takeList(String kind) throws Exception {
        // A relative path, so it resolves against the test JVM's working folder; kind "Calls"
        // reads "Calls_action.csv".
        Path list = Path.of(kind + "_action.csv");
        try {
            return Files.readAllLines(list);
        } finally {
            // Deleting in finally keeps the file from leaking into the next test, including
            // listWithoutActionWritesNoFile, which asserts it is absent.
            Files.delete(list);
        }
    }

    @Test
    void listWritesTheAudioFilesOfTheFilteredCalls() throws Throwable {
        List<Long> sequences = cut("list");
        List<Long> shown = CallProcessRun.showCallsOf(sequences.subList(0, 1));
        withAction("list", () -> CallProcessRun.runOk("List", true));
        // One line per shown call is expected, and each line must name an audio file that Java
        // Sound can open and that has at least one frame.
        List<String> lines = takeList("Calls");
        assertEquals(shown.size(), lines.size());
        for (String line : lines) {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(line));
            assertTrue(format.getFrameLength() > 0, line);
        }
    }

    @Test
    void listOfSequencesPrefixesEachFileWithTheAction() throws Throwable {
        List<Long> sequences = Recordings.importNewProject("seq " + System.nanoTime()).sequenceIds();
        SequenceProcessRun.show(sequences);
        // Sequences are listed without cutting, so this checks only the sequence variant, which
        // writes the action, a tab and the absolute path on each line.
        withAction("open", () -> SequenceProcessRun.runOk("List", true, c -> { }));
        File wav = Program.bean(ProjectHashDirectory.class).getSequenceAudioFile(Program.bean(SequenceDao.class).getSequence(sequences.get(0)));
        // The assertion expects exactly three lines, each naming the first sequence's audio file
        // as ProjectHashDirectory resolves it.
        assertEquals(Collections.nCopies(3, "open\t" + wav.getAbsolutePath()), takeList("Sequences"));
    }

    @Test
    void listWithoutActionWritesNoFile() throws Throwable {
        List<Long> sequences = cut("list none");
        CallProcessRun.showCallsOf(sequences.subList(0, 1));
        withAction(null, () -> CallProcessRun.runOk("List", true));
        assertFalse(Files.exists(Path.of("Calls_action.csv")));
    }

    @Test
    void disableTickedThenEnableFiltered() throws Exception {
        List<Long> sequences = cut("status");
        List<Long> shown = CallProcessRun.showCallsOf(sequences.subList(0, 1));
        int total = shown.size();
        // At least two calls are needed so that disabling the ticked one leaves others enabled and
        // the count change is visible.
        assertTrue(total > 1);
        // showCallsOf returns ids in ascending order, so shown.subList(0, 1) is the same call that
        // calls(..., sequences.get(0)).get(0) reads back below.
        CallProcessRun.tick(shown, shown.subList(0, 1));
        CallProcessRun.runOk("Disable Calls", false);
        assertEquals(false, calls("status", Boolean.class, sequences.get(0)).get(0));
        // Disabling one call must also lower the sequence's used_calls_count; for example, 5 calls
        // give 4.
        assertEquals(total - 1, Program.jdbc().queryForObject(
                "SELECT used_calls_count FROM postbat.sequences WHERE sequences_id = ?", Integer.class, sequences.get(0)));

        // Run on filtered covers every shown call, the disabled one included, so all statuses
        // return to true and the count returns to total.
        CallProcessRun.runOk("Enable Calls", true);
        assertEquals(Collections.nCopies(total, true), calls("status", Boolean.class, sequences.get(0)));
        assertEquals(total, Program.jdbc().queryForObject(
                "SELECT used_calls_count FROM postbat.sequences WHERE sequences_id = ?", Integer.class, sequences.get(0)));
    }

    @Test
    void deleteCallsResetsASequenceOnlyWhenItsLastCallGoes() throws Exception {
        List<Long> sequences = cut("delete");
        List<Long> first = calls("calls_id", Long.class, sequences.get(0));
        // Both sequences are shown but only the first call of the first is ticked, so the run on
        // selected must leave the second sequence whole.
        List<Long> shown = CallProcessRun.showCallsOf(sequences.subList(0, 2));
        CallProcessRun.tick(shown, first.subList(0, 1));
        CallProcessRun.runOk("Delete Calls", false);
        assertEquals(first.subList(1, first.size()), calls("calls_id", Long.class, sequences.get(0)));

        // The filter now shows only the second sequence, and deleting the filtered calls removes
        // all of its calls.
        CallProcessRun.showCallsOf(sequences.subList(1, 2));
        CallProcessRun.runOk("Delete Calls", true);
        assertEquals(List.of(), calls("calls_id", Long.class, sequences.get(1)));
        // Only the sequence that lost its last call has its cutter_systems_id cleared; the
        // expected order assumes the first imported sequence has the lower id, and the (Object)
        // cast passes the array as the single ANY(?) parameter rather than as varargs.
        assertEquals(List.of(true, false), Program.jdbc().queryForList("SELECT cutter_systems_id IS NOT NULL FROM postbat.sequences"
                + " WHERE sequences_id = ANY(?) ORDER BY sequences_id", Boolean.class, (Object) sequences.subList(0, 2).toArray(new Long[0])));
    }
}
