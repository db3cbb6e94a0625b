/*
 * Tests the verification processes on one recording set that is classified once for the class,
 * with the verifier name set to V and restored afterwards. Before every test, all verifications of
 * the shown sequences are deleted, so each test starts from NO whatever order the tests run in.
 * The verifications helper yields strings of taxon name, a number and the verifier text. For
 * example, a manual Verification(taxon, 2, "by hand") reads back as "myotis 2 by hand".
 */
package ch.wsl.batscope4.sequencesview.processes.verifications;

import ch.wsl.batscope4.lib.eventbus.events.StatisticsDirtyEvent;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory.VerificationState;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import com.google.common.eventbus.EventBus;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitMenuButton;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun.*;
import static org.junit.jupiter.api.Assertions.*;

/** Auto-verification, verification as a chosen taxon, re-verification and deletion of verifications. */
class VerificationProcessesTest {

    /**
     * V is both the verifier name set for the run and the suffix expected on every automatic
     * verification.
     */
    private static final String V = "verifier";
    private static Recordings.Imported rec;
    private static long p;
    private static long m;
    private static String verifierBefore;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        rec = importTones("verify " + System.nanoTime());
        p = sequence(rec, "p");
        m = sequence(rec, "m");
        classify(rec.sequenceIds());
        verifierBefore = verifier(V);
    }

    @AfterAll
    static void restore() throws Exception {
        verifier(verifierBefore);
        showAll();
    }

    @BeforeEach
    void noVerifications() throws Exception {
        show(rec.sequenceIds());
        runOk("Delete Verifications", true, controls -> { });
        assertEquals(VerificationState.NO, history(m).getVerificationState().get());
    }

    @Test
    void verifyFirstTakesTheFirstSpeciesOfEachSequence() throws Exception {
        runOk("Verify First", true, controls -> { });
        // p's species list holds only pipistrellus, so p gets the same single verification as m.
        assertEquals(List.of("pipistrellus 1 " + V), verifications(p));
        assertEquals(List.of("pipistrellus 1 " + V), verifications(m));
        assertEquals(VerificationState.YES_AUTO, history(m).getVerificationState().get());
    }

    @Test
    void verifyFirstAndSecondAndTopNTakeTheLeadingSpecies() throws Exception {
        runOk("Verify First and Second", true, controls -> { });
        assertEquals(List.of("pipistrellus 1 " + V, "myotis 2 " + V), verifications(m));
        // With one species, "First and Second" can only give p its first.
        assertEquals(List.of("pipistrellus 1 " + V), verifications(p));

        runOk("Delete Verifications", true, controls -> { });
        // The spinner at control 1 sets N; decrementing it twice leaves an N that keeps only the
        // first species.
        runOk("Verify Top N", true, controls -> ((Spinner<?>) controls.get(1)).decrement(2));
        assertEquals(List.of("pipistrellus 1 " + V), verifications(m));
    }

    @Test
    void locationPassSkipsSpeciesWhoseRangeTheRecordingLiesOutside() throws Exception {
        // ST_MakePoint takes longitude then latitude, so m is moved to longitude 100 on the
        // equator in SRID 4326.
        Program.jdbc().update("UPDATE postbat.sequences SET gpslocation = ST_SetSRID(ST_MakePoint(100, 0), 4326)"
                + " WHERE sequences_id = ?", m);
        // the recalculation a statistics-dirty event starts gives the range distances; the pass reads
        // them from the cached sequence, which the task's view refresh reloads after the database
        Program.bean(EventBus.class).post(new StatisticsDirtyEvent());
        // Waits until every auto-classification of the cached m has a positive range distance. An
        // empty list does not count, so the wait cannot pass before the recalculation has run.
        Program.waitFor(() -> {
            List<Double> distances = Program.bean(SequenceDao.class).getSequence(m).autoClassifications().stream()
                    .map(a -> a.getPolyDistance()).toList();
            return !distances.isEmpty() && distances.stream().allMatch(d -> d != null && d > 0);
        });

        runOk("Verify First, Location Pass", true, controls -> { });
        // Every species of m lies out of range, so m gets no verification, yet it is still marked
        // YES_AUTO.
        assertEquals(List.of(), verifications(m));
        assertEquals(VerificationState.YES_AUTO, history(m).getVerificationState().get());
        assertEquals(List.of("pipistrellus 1 " + V), verifications(p));
    }

    @Test
    void verifyAsVerifiesTheChosenTaxonAndNullClearsTheVerifications() throws Exception {
        runOk("Verify As", true, controls -> {
            SplitMenuButton taxa = (SplitMenuButton) controls.get(1);
            // Item 2 opens the taxon tree. The loop walks the nested menus by text, family, then
            // genus, then species, and fails if a name is missing.
            MenuItem item = taxa.getItems().get(2);
            for (String name : new String[]{"Vespertilionidae", "Myotis", "daubentonii"}) {
                item = ((Menu) item).getItems().stream().filter(i -> i.getText().equals(name)).findFirst().orElseThrow();
            }
            item.fire();
            ((Spinner<?>) controls.get(3)).increment();
        });
        assertEquals(List.of("daubentonii 2 " + V), verifications(p));
        assertEquals(List.of("daubentonii 2 " + V), verifications(m));

        // Item 0 is the empty choice; verifying as nothing removes the verifications but still
        // marks the sequence YES_AUTO.
        runOk("Verify As", true, controls -> ((SplitMenuButton) controls.get(1)).getItems().get(0).fire());
        assertEquals(List.of(), verifications(m));
        assertEquals(VerificationState.YES_AUTO, history(m).getVerificationState().get());
    }

    @Test
    void withoutAVerifierNameTheAlertStopsTheRun() throws Exception {
        // With an empty verifier name the run stops at the alert; the finally block restores V
        // even if an assertion fails.
        verifier("");
        try {
            Result result = run("Verify First", true, controls -> { }, ButtonType.CLOSE);
            assertEquals("Verifier not set", result.alert());
            assertNull(result.task());
            assertEquals(List.of(), verifications(m));
        } finally {
            verifier(V);
        }
    }

    @Test
    void reverifyMakesVerificationsInvalidatedByAReclassificationValidAgain() throws Exception {
        runOk("Verify First", true, controls -> { });
        // Classifying again turns the existing automatic verification of m INVALID_AUTO.
        runOk("Classify Sequences", true, controls -> { });
        assertEquals(VerificationState.INVALID_AUTO, history(m).getVerificationState().get());

        runOk("Reverify Sequences", true, controls -> { });
        assertEquals(VerificationState.YES_AUTO, history(m).getVerificationState().get());
        assertEquals(List.of("pipistrellus 1 " + V), verifications(m));
    }

    @Test
    void deleteAutoVerificationsKeepsManualOnes() throws Exception {
        runOk("Verify First", true, controls -> { });
        // The manual verification is added on the FX thread to the cached sequence and marked
        // manual, as a user edit would be.
        Program.onFx(() -> {
            Sequence sequence = Program.bean(SequenceDao.class).getSequence(m);
            sequence.verifications().add(new Verification(Program.bean(TaxonRepository.class)
                    .getTaxonByClassifierNameWithinActiveSpeciesSet("Myotis myotis").iterator().next(), 2, "by hand"));
            sequence.processingHistory().performVerificationManual();
            return null;
        });

        runOk("Delete Auto-Verifications", true, controls -> { });
        assertEquals(List.of(), verifications(p));
        assertEquals(VerificationState.NO, history(p).getVerificationState().get());
        // Because m is marked manual, all of its verifications are kept, including the automatic
        // one, while p loses its only verification.
        assertEquals(List.of("pipistrellus 1 " + V, "myotis 2 by hand"), verifications(m));
        assertEquals(VerificationState.YES_MANUAL, history(m).getVerificationState().get());
    }
}
