/*
 * Tests the "Inspect Features" process on a sequence that was cut beforehand, using a high-pass
 * filter chosen in the process dialog. Only the first sequence is ticked and cut, so the second
 * serves as the uncut sequence that inspection must skip. The results are checked on the Call
 * objects, in the project's spectrogram files and in the postbat tables.
 */
package ch.wsl.batscope4.sequencesview.processes.inspector;

import ch.wsl.batscope4.api.inspect.Inspector;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory.InspectionState;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import javafx.scene.control.ComboBox;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun.*;
import static org.junit.jupiter.api.Assertions.*;

class InspectorProcessTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @AfterAll
    static void showAllAgain() throws Exception {
        showAll();
    }

    @Test
    @SuppressWarnings("unchecked")
    void inspectsTheCallsOfCutSequencesWithTheChosenHighPass() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("inspect " + System.nanoTime());
        List<Long> ids = rec.sequenceIds();
        show(ids);
        tick(ids, ids.subList(0, 1));
        runOk("Cut into Calls", false, controls -> { });

        // Control 1 is the inspector choice, whose default is checked. Control 3 is the high-pass
        // choice, set to 10 000; Integer.valueOf makes the selection match the combo item by
        // equality.
        runOk("Inspect Features", true, controls -> {
            assertEquals("Spectrogram Quantile Inspector", ((ComboBox<Inspector>) controls.get(1)).getValue().getName());
            ((ComboBox<Integer>) controls.get(3)).getSelectionModel().select(Integer.valueOf(10_000));
        });

        CallDao callDao = Program.bean(CallDao.class);
        List<Call> calls = callDao.getCall(callDao.getCallIdsForSequence(ids.get(0)));
        assertEquals(9, calls.size());
        // Each of the nine calls must carry the chosen filter, an SNR and a filtered spectrogram
        // file.
        for (Call call : calls) {
            assertEquals(10_000, call.getHighPassFilter());
            assertNotNull(call.getSnr());
            assertNotNull(Program.bean(ProjectHashDirectory.class).getCallFilteredSpectrogram(call));
        }
        // the sweeps run from 80 to 40 kHz
        Double peak = Program.jdbc().queryForObject("SELECT max(freqpeakfil) FROM postbat.calls WHERE sequences_id = ?",
                Double.class, ids.get(0));
        // The peak must lie strictly inside the sweep range; the message shows the value if the
        // check fails.
        assertTrue(peak > 40 && peak < 80, "peak " + peak);
        assertEquals(InspectionState.YES, history(ids.get(0)).getInspectionState().get());
        // Inspection records its system name through inspection_systems_id.
        assertEquals("Spectrogram Quantile Inspector @ 4.0.0", Program.jdbc().queryForObject("SELECT i.inspection_systems_name"
                + " FROM postbat.sequences JOIN postbat.inspection_systems i USING (inspection_systems_id) WHERE sequences_id = ?",
                String.class, ids.get(0)));
        // a sequence that is not cut is skipped
        assertEquals(InspectionState.NO, history(ids.get(1)).getInspectionState().get());
    }
}
