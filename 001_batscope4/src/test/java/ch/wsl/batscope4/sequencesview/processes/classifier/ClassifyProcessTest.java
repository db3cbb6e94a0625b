/*
 * Runs the classify and clear-classifications processes end to end against a started program and
 * checks the results in the postbat tables. Each test imports its own recordings under a name made
 * unique with System.nanoTime, so no test sees another's rows. The tests start processes by their
 * menu names through the SequenceProcessRun helpers. Two local queries read the results back:
 * species gives a sequence's ranked species list as "name count" strings, and votes counts the raw
 * per-call classification rows.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassification;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.callsview.call.type.CallTypeRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory.ClassificationState;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import javafx.concurrent.Worker;
import javafx.scene.control.ButtonType;
import org.controlsfx.control.CheckComboBox;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun.*;
import static org.junit.jupiter.api.Assertions.*;

class ClassifyProcessTest {

    /**
     * The program is started once for the whole class; every test depends on it for Program.jdbc
     * and Program.bean.
     */
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @AfterAll
    static void showAllAgain() throws Exception {
        showAll();
    }

    /** The species list of a sequence: "name abs_freq" by rank. */
    private static List<String> species(long sequenceId) {
        return Program.jdbc().queryForList("SELECT t.taxons_name || ' ' || a.abs_freq FROM postbat.sequences_auto_classifications a"
                + " JOIN postbat.taxons t USING (taxons_ordpath) WHERE sequences_id = ? ORDER BY rank", String.class, sequenceId);
    }

    /**
     * The extra text is appended as-is after the WHERE condition, so it must begin with " AND".
     * The LEFT JOIN to classifier_systems is what lets extra filter on s.model_name. An empty
     * string counts every raw classification on the sequence's calls.
     */
    private static int votes(long sequenceId, String extra) {
        return Program.jdbc().queryForObject("SELECT count(*) FROM postbat.calls_raw_classifications r JOIN postbat.calls c"
                + " USING (calls_id) LEFT JOIN postbat.classifier_systems s USING (classifier_systems_id) WHERE c.sequences_id = ?"
                + extra, Integer.class, sequenceId);
    }

    @Test
    void classifiesInspectedSequencesIntoVotesSpeciesListsAndStatistics() throws Exception {
        Recordings.Imported rec = importTones("classify " + System.nanoTime());
        long p = sequence(rec, "p");
        long m = sequence(rec, "m");
        show(rec.sequenceIds());
        // The cut runs with true and covers both shown sequences; only m is then ticked and
        // inspected with false, so p is cut but never inspected.
        runOk("Cut into Calls", true, controls -> { });
        tick(rec.sequenceIds(), List.of(m));
        runOk("Inspect Features", false, controls -> { });

        // The dialog's classifier choice, controls.get(1), must default to exactly the classifier
        // with short name FBC.
        runOk("Classify Sequences", true, controls -> assertEquals(List.of("FBC"),
                ((CheckComboBox<ch.wsl.batscope4.api.classify.Classifier>) controls.get(1)).getCheckModel().getCheckedItems()
                        .stream().map(c -> c.getClassifierShortName()).toList()));

        // 46 kHz lies in three bands, 34 kHz in two; the most likely species per call make up the list
        assertEquals(3 * 3 + 2 * 2, votes(m, ""));
        // Rows come back ordered by rank, so pipistrellus is first with a frequency of 3 and
        // myotis second with 2.
        assertEquals(List.of("pipistrellus 3", "myotis 2"), species(m));
        // species_found_count must equal the length of the species list, which is 2 here.
        assertEquals(2, Program.jdbc().queryForObject("SELECT species_found_count FROM postbat.sequences WHERE sequences_id = ?",
                Integer.class, m));
        assertEquals(ClassificationState.YES, history(m).getClassificationState().get());
        // "p" is cut but not inspected: skipped
        assertEquals(ClassificationState.NO, history(p).getClassificationState().get());
        // The skipped sequence gets no raw votes at all, not just an empty species list.
        assertEquals(0, votes(p, ""));
    }

    @Test
    void votesOfAnOlderClassifierModelAreReplacedOnlyIfTheUserAgrees() throws Exception {
        Recordings.Imported rec = importTones("conflict " + System.nanoTime());
        long m = sequence(rec, "m");
        classify(rec.sequenceIds());
        CallDao callDao = Program.bean(CallDao.class);
        // This classifier system has the same names and short name as the current one and differs
        // only in its model path, which is what makes its earlier votes conflict with a new run.
        ClassifierSystem older = Program.bean(ClassifierSystemRepository.class).merge(new ClassifierSystem(
                "Frequency Band Classifier", "Frequency Band Classifier", "FBC", "older/model/bands.csv", Map.of()));
        // One echolocation vote for Myotis myotis is stored on m's first call. This is the single
        // row that the olderVotes filter counts.
        Program.bean(CallRawClassificationDao.class).insertCallRawClassification(
                new CallRawClassification(Program.bean(CallTypeRepository.class).getCallTypeByName("echolocation"), 0.9, 1),
                older, Program.bean(TaxonRepository.class).getTaxonByClassifierNameWithinActiveSpeciesSet("Myotis myotis")
                        .iterator().next(), callDao.getCall(callDao.getCallIdsForSequence(m)).get(0));
        String olderVotes = " AND s.model_name = 'older/model/bands.csv'";

        // Answering the conflict alert with CANCEL must leave the task CANCELLED and the older
        // vote in place.
        Result cancelled = run("Classify Sequences", true, controls -> { }, ButtonType.CANCEL);
        assertEquals("A previous classifier has already been used.", cancelled.alert());
        assertEquals(Worker.State.CANCELLED, waitDone(cancelled.task()));
        assertEquals(1, votes(m, olderVotes));

        // A second run answered with OK replaces the older vote.
        Result agreed = run("Classify Sequences", true, controls -> { }, ButtonType.OK);
        assertEquals(Worker.State.SUCCEEDED, waitDone(agreed.task()));
        assertEquals(0, votes(m, olderVotes));
        // 13 is 3·3 + 2·2, the same count as in the first test, so only the new run's votes
        // remain.
        assertEquals(13, votes(m, ""));
    }

    @Test
    void clearingRemovesTheClassificationsOfTheTickedSequences() throws Exception {
        Recordings.Imported rec = importTones("clear " + System.nanoTime());
        long p = sequence(rec, "p");
        long m = sequence(rec, "m");
        classify(rec.sequenceIds());
        // Only m is ticked, and the clear runs with false, so p's classification must survive.
        tick(rec.sequenceIds(), List.of(m));

        // The clear process has no dialog controls; its single alert is confirmed with OK.
        Result result = run("Clear Classifications", false, controls -> assertTrue(controls.isEmpty()), ButtonType.OK);
        assertEquals("All Classifier results will be cleared.", result.alert());
        assertEquals(Worker.State.SUCCEEDED, waitDone(result.task()));

        assertEquals(0, votes(m, ""));
        assertEquals(ClassificationState.NO, history(m).getClassificationState().get());
        // Clearing also empties the list of classifier systems stored on the sequence, which is
        // read back as text "[]".
        assertEquals("[]", Program.jdbc().queryForObject("SELECT classifier_systems::text FROM postbat.sequences"
                + " WHERE sequences_id = ?", String.class, m));
        assertEquals(List.of(), species(m));
        // p keeps the list it was classified with: one species, counted 5 times.
        assertEquals(List.of("pipistrellus 5"), species(p));
    }
}
