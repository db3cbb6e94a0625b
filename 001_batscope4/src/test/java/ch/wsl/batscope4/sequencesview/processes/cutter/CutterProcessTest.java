/*
 * Tests the "Cut into Calls" process. It checks which sequences get cut, the call rows and
 * intervals written, and the recorded cutter. It also checks that a recut replaces calls and
 * undoes inspection and classification, that one unreadable sequence fails the whole run, and that
 * the confirm and nothing-ticked alerts behave. The process is driven through the
 * SequenceProcessRun helpers, and results are read from the postbat tables with the local calls
 * query.
 */
package ch.wsl.batscope4.sequencesview.processes.cutter;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory.ClassificationState;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory.CutState;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory.InspectionState;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.InvalidateSequenceCacheEvent;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import com.google.common.eventbus.EventBus;
import javafx.concurrent.Worker;
import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuButton;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun.*;
import static org.junit.jupiter.api.Assertions.*;

class CutterProcessTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @AfterAll
    static void showAllAgain() throws Exception {
        showAll();
    }

    /**
     * Rows are ordered by sequence_offset, so index 0 is the earliest call and the last index the
     * latest. The tests rely on this for the missing pre and post intervals at the two ends.
     */
    private static List<Map<String, Object>> calls(long sequenceId) {
        return Program.jdbc().queryForList("SELECT calls_id, intervalpre, intervalpost FROM postbat.calls"
                + " WHERE sequences_id = ? ORDER BY sequence_offset", sequenceId);
    }

    @Test
    void cutsTheTickedSequencesIntoCallsAndCountsThem() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("cut " + System.nanoTime());
        List<Long> ids = rec.sequenceIds();
        show(ids);
        // Only the first and third sequences are ticked, so the second is the control that must
        // stay uncut with no calls.
        tick(ids, List.of(ids.get(0), ids.get(2)));
        // false runs the process on the ticked sequences only.
        runOk("Cut into Calls", false, controls -> { });

        // 9 sweeps, 60 ms apart: the first has no interval before, the last none after
        List<Map<String, Object>> calls = calls(ids.get(0));
        assertEquals(9, calls.size());
        assertNull(calls.get(0).get("intervalpre"));
        // The gap to the next call must be 60 ms within a tolerance of 0.01.
        assertEquals(60.0, (Double) calls.get(0).get("intervalpost"), 0.01);
        // Index 8 is the last of the nine calls.
        assertNull(calls.get(8).get("intervalpost"));
        assertEquals(9, calls(ids.get(2)).size());
        assertTrue(calls(ids.get(1)).isEmpty());
        assertEquals(CutState.YES, history(ids.get(0)).getCutState().get());
        assertEquals(CutState.NO, history(ids.get(1)).getCutState().get());
        // The cut stores which cutter system produced it, joined here through cutter_systems_id.
        assertEquals("Energy Threshold Cutter @ 4.0.0", Program.jdbc().queryForObject("SELECT c.cutter_systems_name FROM postbat.sequences s"
                + " JOIN postbat.cutter_systems c USING (cutter_systems_id) WHERE sequences_id = ?", String.class, ids.get(0)));
        // statistics recalculated after the cut
        assertEquals(9, Program.jdbc().queryForObject(
                "SELECT total_calls_count FROM postbat.sequences WHERE sequences_id = ?", Integer.class, ids.get(0)));
        // the selector is reset after the run
        assertEquals("Please Select", Program.onFx(() -> ((MenuButton) Program.bean(Stage.class).getScene()
                .lookup("#sequenceProcessMenuButton")).getText()));
    }

    @Test
    void recutOnFilteredReplacesTheCallsAndUndoesLaterSteps() throws Exception {
        Recordings.Imported rec = importTones("recut " + System.nanoTime());
        long id = rec.sequenceIds().get(0);
        // Classifying first leaves calls, their spectrogram files and classifications in place, so
        // the recut has later steps to undo.
        classify(rec.sequenceIds());
        CallDao callDao = Program.bean(CallDao.class);
        Call old = callDao.getCall(callDao.getCallIdsForSequence(id)).get(0);
        ProjectHashDirectory files = Program.bean(ProjectHashDirectory.class);
        // The old call's filtered spectrogram must exist before the recut, so its absence
        // afterwards is caused by the recut.
        assertNotNull(files.getCallFilteredSpectrogram(old));
        // The snapshot includes calls_id, so rows compare equal only if the very same call
        // survived.
        List<Map<String, Object>> before = calls(id);

        runOk("Cut into Calls", true, controls -> { });

        List<Map<String, Object>> after = calls(id);
        assertEquals(before.size(), after.size());
        // The count matches but no row repeats, because every call was replaced with a new id.
        assertTrue(after.stream().noneMatch(before::contains));
        // the old call's file is gone: the image read above (as the Calls table does) is dropped, so the file is read again
        old.invalidateSpectrogramCache();
        // After the recut the old call has no filtered spectrogram file.
        assertNull(files.getCallFilteredSpectrogram(old));
        assertEquals(InspectionState.NO, history(id).getInspectionState().get());
        assertEquals(ClassificationState.NO, history(id).getClassificationState().get());
        // The recut also deletes the sequence's species list and empties its stored classifier
        // systems.
        assertEquals(0, Program.jdbc().queryForObject("SELECT count(*) FROM postbat.sequences_auto_classifications"
                + " WHERE sequences_id = ?", Integer.class, id));
        assertEquals("[]", Program.jdbc().queryForObject("SELECT classifier_systems::text FROM postbat.sequences"
                + " WHERE sequences_id = ?", String.class, id));
    }

    @Test
    void aSequenceThatCannotBeReadFailsTheWholeRunWithAnError() throws Exception {
        Recordings.Imported rec = importTones("unreadable " + System.nanoTime());
        long p = sequence(rec, "p");
        // The real hash is kept so the finally block can restore it even when an assertion fails.
        byte[] hash = Program.jdbc().queryForObject("SELECT sequence_hash FROM postbat.sequences WHERE sequences_id = ?",
                byte[].class, p);
        // neither a project file nor a stored copy has this hash
        setHash(p, new byte[]{0});
        try {
            show(rec.sequenceIds());
            // The first OK confirms the overwrite alert and the second dismisses the error alert;
            // alert() returns the error text.
            Result result = run("Cut into Calls", true, controls -> { }, ButtonType.OK, ButtonType.OK);
            assertEquals("Error while executing Task Cut Sequences.", result.alert());
            assertEquals(Worker.State.FAILED, waitDone(result.task()));
            // m is readable, yet it has no calls either: a failure on one sequence fails the whole
            // run.
            assertTrue(calls(sequence(rec, "m")).isEmpty());
        } finally {
            setHash(p, hash);
        }
    }

    /**
     * Writes the hash directly and then posts InvalidateSequenceCacheEvent, so the program's
     * cached sequence does not keep the old hash.
     */
    private static void setHash(long sequenceId, byte[] hash) {
        Program.jdbc().update("UPDATE postbat.sequences SET sequence_hash = ? WHERE sequences_id = ?", hash, sequenceId);
        Program.bean(EventBus.class).post(new InvalidateSequenceCacheEvent(sequenceId));
    }

    @Test
    void theCutAsksFirstAndCancelCutsNothing() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("cancel " + System.nanoTime());
        show(rec.sequenceIds());
        // CANCEL on the confirmation means no task is ever created, which is why task() is null.
        Result result = run("Cut into Calls", true, controls -> { }, ButtonType.CANCEL);
        assertEquals("Every already cut sequence will be overridden.", result.alert());
        assertNull(result.task());
        assertTrue(calls(rec.sequenceIds().get(0)).isEmpty());
    }

    @Test
    void nothingTickedOnlyShowsNothingToProcess() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("none " + System.nanoTime());
        show(rec.sequenceIds());
        // Ticking an empty list leaves nothing for a run with false to process.
        tick(rec.sequenceIds(), List.of());
        Result result = run("Cut into Calls", false, controls -> { }, ButtonType.OK, ButtonType.OK);
        assertEquals("Nothing to process", result.alert());
        // A task exists here but was never started, so it stays READY.
        assertEquals(Worker.State.READY, Program.onFx(result.task()::getState));
        assertTrue(calls(rec.sequenceIds().get(0)).isEmpty());
    }
}
