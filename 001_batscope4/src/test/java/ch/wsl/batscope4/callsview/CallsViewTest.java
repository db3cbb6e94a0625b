/*
 * Integration test of the Calls view. The class setup writes two tone recordings, imports them
 * into a new project and runs the cut, inspect and classify sequence processes on them, so each
 * sequence ends up with ten calls. The tests drive the view through the started program:
 * showCallsOf filters the table to one sequence, post sends event bus events on the FX thread, and
 * results are read back from the postbat tables over JDBC. All tests share one database and the
 * static rec, so tests that change selection or status set it back before they end.
 */
package ch.wsl.batscope4.callsview;

import ch.wsl.batscope4.callsview.bar.CallsViewBarController;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.detail.CallDetailViewController;
import ch.wsl.batscope4.callsview.detail.call.image.CallImageHBox;
import ch.wsl.batscope4.callsview.eventbus.events.selected.InvertSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.SelectAllSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.SelectNoneSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.eventbus.events.task.ExecuteCallProcessTaskOnFilteredEvent;
import ch.wsl.batscope4.callsview.eventbus.events.task.ExecuteCallProcessTaskOnSelectedEvent;
import ch.wsl.batscope4.callsview.filter.factories.CallFilterBlockFactory;
import ch.wsl.batscope4.callsview.processes.CallProcessFactory;
import ch.wsl.batscope4.callsview.processes.CallProcessTask;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessFactory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.util.gui.spectrogram.BinnedFeaturesGridView;
import ch.wsl.batscope4.util.gui.spectrogram.ImageGridView;
import com.google.common.eventbus.EventBus;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Calls view on calls cut, inspected and classified by the stand-in plug-ins through the Sequences view's processes. */
class CallsViewTest {

    /**
     * Set once in start and read by every test; its sequence ids are used by index, 0 for the
     * recording from t1.wav and 1 for the other, as d4 expects.
     */
    static Recordings.Imported rec;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // A new temporary folder for this run; both files go into its tones subfolder, which tones
        // creates.
        Path folder = Files.createTempDirectory("bs4-tones");
        tones(folder.resolve("tones/t1.wav"));
        tones(folder.resolve("tones/t2.wav"));
        // The nanoTime suffix keeps the project name different from those of earlier runs against
        // the same database.
        int project = Recordings.createProject("D calls " + System.nanoTime()).getId();
        Recordings.runImport(folder, project);
        rec = Recordings.imported(project, folder);
        // Cutting runs first so calls exist before they are inspected and classified; each process
        // is waited for before the next one starts.
        for (String process : List.of("Cut into Calls", "Inspect Features", "Classify Sequences")) {
            runOnMySequences(process);
        }
    }

    /** 30 kHz tones of 5 ms every 50 ms, 0.5 s at 192 kHz: in the stand-in classifier's Myotis myotis and Eptesicus serotinus bands. */
    static void tones(Path file) throws Exception {
        // Creates the tones subfolder before the first file is written into it.
        Files.createDirectories(file.getParent());
        // 192000 bytes of 16-bit mono samples are 96000 samples, which last 0.5 s at 192 kHz.
        byte[] data = new byte[192_000];
        for (int i = 0; i < data.length / 2; i++) {
            // Each 9600-sample period is 50 ms; its first 960 samples, 5 ms, carry a 30 kHz sine
            // of amplitude 20000, within the short range, and the rest is silence. Over 96000
            // samples that gives ten tones, found again as ten calls in d1.
            short v = (short) (i % 9600 < 960 ? 20_000 * Math.sin(2 * Math.PI * 30_000 * i / 192_000.0) : 0);
            // Low byte first, matching the little-endian format (bigEndian false) passed to
            // AudioFormat below.
            data[2 * i] = (byte) v;
            data[2 * i + 1] = (byte) (v >> 8);
        }
        // The frame length data.length / 2 counts one frame per 16-bit mono sample.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(192_000, 16, 1, true, false), data.length / 2),
                AudioFileFormat.Type.WAVE, file.toFile());
    }

    /** Runs a process of the Sequences view's process selector on this test's sequences, as its run buttons do. */
    static void runOnMySequences(String name) throws Exception {
        // Finding the process, creating the task and loading the sequences run on the FX thread;
        // only the wait happens on the test thread.
        SequenceProcessTask task = Program.onFx(() -> {
            // The factory's map groups processes; flattening its lists finds a process by name
            // alone, and orElseThrow fails the test if no process has that name.
            SequenceProcess process = Program.bean(SequenceProcessFactory.class).collectGroupedAndSorted().values().stream()
                    .flatMap(List::stream).filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
            SequenceProcessTask t = process.createSequenceProcessTask();
            t.setSequences(Program.bean(SequenceDao.class).getSequence(rec.sequenceIds()));
            return t;
        });
        // Registered as a main task, as the view's run buttons do; waitFor then polls isDone until
        // the task ends.
        Program.bean(TaskManager.class).registerMainTask(task);
        Program.waitFor(task::isDone);
    }

    static List<Long> callsOf(long sequenceId) {
        // ORDER BY 1 gives the calls in ascending id order, which d1 reverses to build its
        // expected descending list.
        return Program.jdbc().queryForList("SELECT calls_id FROM postbat.calls WHERE sequences_id = ? ORDER BY 1", Long.class, sequenceId);
    }

    @SuppressWarnings("unchecked")
    static TableView<Long> table() {
        // Returns null while the calls table is not in the scene, which showCallsOf's wait allows
        // for.
        return (TableView<Long>) Program.bean(Stage.class).getScene().lookup("#calls");
    }

    /** Filters the Calls view on one sequence, as the filter bar's Apply does, and waits for the table. */
    static List<Long> showCallsOf(long sequenceId) throws Exception {
        Program.onFx(() -> {
            // Selecting the Calls tab by its text puts the table into the scene so table() can
            // find it.
            TabPane tabs = (TabPane) Program.bean(Stage.class).getScene().lookup("#mainViewTabPane");
            tabs.getSelectionModel().select(tabs.getTabs().stream().filter(t -> t.getText().equals("Calls")).findFirst().orElseThrow());
            return null;
        });
        Program.onFx(() -> {
            // The filter holds one sequence-id block for the given sequence, built against the
            // sequence entity; rebase(Entity.CALL) turns it into a call filter before the view
            // takes it.
            Filter filter = new Filter(Entity.CALL, new ArrayList<>(List.of(CallFilterBlockFactory.createSequenceIdFilterBlock(
                    Program.bean(SequenceDao.class).getSequence(sequenceId), Entity.SEQUENCE))), Program.bean(SpeciesSetRepository.class));
            filter.rebase(Entity.CALL);
            Program.bean(CallsViewController.class).useFilter(filter);
            Program.bean(CallsViewController.class).applyFilter();
            return null;
        });
        List<Long> calls = callsOf(sequenceId);
        // Compared as sets because the table's row order can differ from the id order of the
        // query; the wait ends once the table shows exactly the calls of that sequence.
        Program.waitFor(() -> table() != null && new HashSet<>(table().getItems()).equals(new HashSet<>(calls)));
        return calls;
    }

    static List<Boolean> selected(List<Long> calls) {
        // One query per call in the order of the given list, so entry i of the result belongs to
        // calls.get(i).
        return calls.stream().map(id -> Program.jdbc().queryForObject("SELECT selected FROM postbat.calls WHERE calls_id = ?", Boolean.class, id))
                .collect(Collectors.toList());
    }

    static void post(Object event) throws Exception {
        // A Guava EventBus calls its subscribers on the posting thread, so posting inside onFx
        // runs them on the FX thread.
        Program.onFx(() -> { Program.bean(EventBus.class).post(event); return null; });
    }

    @Test
    void d1FiltersTheCallsOfASequenceAndSortsThemInTheDatabase() throws Exception {
        List<Long> calls = showCallsOf(rec.sequenceIds().get(0));
        // Ten tones in the recording give ten calls, and the bar's filtered count must agree.
        assertEquals(10, calls.size());
        assertEquals(10L, Program.onFx(() -> Program.bean(CallsViewBarController.class).filteredCallCountProperty().get().count));
        @SuppressWarnings("unchecked")
        TableColumn<Long, ?> id = (TableColumn<Long, ?>) Program.onFx(() -> table().getColumns().stream()
                .filter(c -> "idTableColumn".equals(c.getId())).findFirst().orElseThrow());
        // Sort type and sort order are set in one FX step, so the table sorts once, descending by
        // id.
        Program.onFx(() -> { id.setSortType(TableColumn.SortType.DESCENDING); table().getSortOrder().setAll(List.of(id)); return null; });
        List<Long> descending = calls.stream().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        // The new order is awaited rather than asserted at once, because the rows are reloaded
        // after the sort changes.
        Program.waitFor(() -> table().getItems().equals(descending));
        // Clearing the sort order leaves the shared table unsorted for the tests that follow.
        Program.onFx(() -> { table().getSortOrder().clear(); return null; });
    }

    @Test
    void d2ChecksUnchecksAndInvertsOnlyTheFilteredCalls() throws Exception {
        List<Long> calls = showCallsOf(rec.sequenceIds().get(0));
        // Unchecks only the filtered calls; the calls of the second sequence, read next, must all
        // still be checked.
        post(new SelectNoneSelectedCheckBoxesEvent());
        assertEquals(List.of(false), selected(calls).stream().distinct().collect(Collectors.toList()));
        assertEquals(List.of(true), selected(callsOf(rec.sequenceIds().get(1))).stream().distinct().collect(Collectors.toList()));
        // Checking one call through its property must reach the database, which the next line
        // reads.
        Program.onFx(() -> { Program.bean(CallDao.class).getCall(calls.get(0)).selectedProperty().set(true); return null; });
        assertEquals(true, selected(calls).get(0));
        // Inverting flips every filtered call: the first, now checked, becomes false and the other
        // nine, unchecked, become true.
        post(new InvertSelectedCheckBoxesEvent());
        List<Boolean> inverted = selected(calls);
        assertEquals(false, inverted.get(0));
        // subList(1, 10) covers the nine calls after the first.
        assertEquals(List.of(true), inverted.subList(1, 10).stream().distinct().collect(Collectors.toList()));
        // Ends with every filtered call checked again, the state the other tests start from.
        post(new SelectAllSelectedCheckBoxesEvent());
        assertEquals(List.of(true), selected(calls).stream().distinct().collect(Collectors.toList()));
    }

    @Test
    void d3DisablingACallExcludesItFromTheStatisticsAndInvalidatesTheClassification() throws Exception {
        long sequence = rec.sequenceIds().get(1);
        List<Long> calls = showCallsOf(sequence);
        // used_calls_count is 10 for the ten calls of this sequence before the change.
        String used = "SELECT used_calls_count FROM postbat.sequences WHERE sequences_id = ?";
        Call call = Program.onFx(() -> Program.bean(CallDao.class).getCall(calls.get(0)));
        // Clearing the status property writes the status column at once, as the next assertion
        // reads, while the used count is updated later and so is awaited.
        Program.onFx(() -> { call.statusProperty().set(false); return null; });
        assertEquals(false, Program.jdbc().queryForObject("SELECT status FROM postbat.calls WHERE calls_id = ?", Boolean.class, call.getId()));
        Program.waitFor(() -> Program.jdbc().queryForObject(used, Integer.class, sequence) == 9);
        // Both bits of the mask 12 must be set in processing_history after the status change.
        assertEquals(12, Program.jdbc().queryForObject("SELECT processing_history & 12 FROM postbat.sequences WHERE sequences_id = ?",
                Integer.class, sequence), "classification INVALID");
        // The shortcut "Toggle status" on the selected row enables it again.
        Program.onFx(() -> { table().getSelectionModel().select(call.getId()); Program.bean(CallsViewController.class).toggleStatus(); return null; });
        // Enabling the call again brings the count back to 10, so later tests see all calls in
        // use.
        Program.waitFor(() -> Program.jdbc().queryForObject(used, Integer.class, sequence) == 10);
    }

    @Test
    void d4TheDetailPaneShowsTheCallsImagesMeasuresVotesAndSequence() throws Exception {
        showCallsOf(rec.sequenceIds().get(0));
        // Selecting the first row fills the detail view, whose root is returned for the lookups
        // below.
        Node root = Program.onFx(() -> { table().getSelectionModel().select(0); return Program.bean(CallDetailViewController.class).getRoot(); });
        // Several nodes carry the id showGridCheckBox; only the one whose parent is a
        // CallImageHBox leads to the image box.
        HBox images = Program.onFx(() -> (HBox) root.lookupAll("#showGridCheckBox").stream().map(Node::getParent)
                .filter(CallImageHBox.class::isInstance).findFirst().orElseThrow());
        // The first image is awaited because it appears only once loading ends; the second and
        // third children are then checked directly.
        Program.waitFor(() -> images.getChildren().get(0) instanceof ImageGridView);
        assertInstanceOf(ImageGridView.class, images.getChildren().get(1));
        assertInstanceOf(BinnedFeaturesGridView.class, images.getChildren().get(2));
        // The peak frequency label must start with 30, in line with the 30 kHz tones.
        assertTrue(Program.onFx(() -> ((Label) root.lookup("#frequencyPeakFilLabel")).getText()).startsWith("30"));
        TreeTableView<?> classifiers = (TreeTableView<?>) root.lookup("#classifiersTreeTableView");
        // The lambda yields null until the tree root has exactly one child, then the number of
        // that child's children, which must be 2.
        assertEquals(2, Program.waitFor(() -> classifiers.getRoot().getChildren().size() == 1
                ? classifiers.getRoot().getChildren().get(0).getChildren().size() : null));
        // The call statistics table must hold two rows.
        assertEquals(2, Program.onFx(() -> ((TableView<?>) root.lookup("#callStatisticsTableView")).getItems().size()));
        // The first sequence comes from t1.wav, and the detail pane must label it t1.
        assertEquals("t1", Program.onFx(() -> ((Label) root.lookup("#sequenceLabel")).getText()));
    }

    @Test
    void d5DoubleClickOnTheCallSpectrogramShowsItsSequence() throws Exception {
        long sequence = rec.sequenceIds().get(1);
        showCallsOf(sequence);
        // The click is fired directly at the node shown in row 0's spectrogram cell.
        Program.onFx(() -> {
            @SuppressWarnings("unchecked")
            TableColumn<Long, Node> spectrogram = (TableColumn<Long, Node>) table().getColumns().stream()
                    .filter(c -> "spectrogramTableColumn".equals(c.getId())).findFirst().orElseThrow();
            // Click count 2 with the primary button makes a double click; no modifier keys are
            // down, the primary button is down and the event is marked as synthesized.
            Event.fireEvent(spectrogram.getCellData(0), new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
        // The double click must end with the Sequences table showing only the sequence of that
        // call.
        Program.waitFor(() -> ((TableView<?>) Program.bean(Stage.class).getScene().lookup("#sequences")).getItems().equals(List.of(sequence)));
    }

    /** Runs the call process "Open In Editor" on the filtered calls of the first sequence with the given Raven path. */
    static void openInEditor(Path ravenPath) throws Exception {
        showCallsOf(rec.sequenceIds().get(0));
        // The Raven path is a user setting of the whole program, so its old value is kept and
        // restored after the run.
        var raven = Program.bean(BatScopeConfigManager.class).getUserConfigManager().ravenPathProperty();
        Path before = raven.get();
        CallProcessTask task = Program.onFx(() -> {
            // Changed on the FX thread before the task is created.
            raven.set(ravenPath);
            return Program.bean(CallProcessFactory.class).collectSorted().stream().filter(p -> p.getName().equals("Open In Editor"))
                    .findFirst().orElseThrow().createCallProcessTask();
        });
        // Runs on the filtered calls, the ten of the first sequence chosen by showCallsOf.
        post(new ExecuteCallProcessTaskOnFilteredEvent(task));
        Program.waitFor(task::isDone);
        Program.onFx(() -> { raven.set(before); return null; });
    }

    @Test
    void d6OpenInEditorHandsTheCallsAsWavCutOutsToRaven() throws Exception {
        // The log lives in TMPDIR, or /tmp when that is unset; lines already there are counted and
        // skipped so only this run's lines are checked.
        Path log = Path.of(System.getenv().getOrDefault("TMPDIR", "/tmp"), "raven-standin.log");
        long seen = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        openInEditor(Path.of("../stubs/raven/Raven").toAbsolutePath().normalize());
        // Polls until the new log lines hold at least ten paths to call wav files, one per
        // filtered call.
        List<Path> wavs = Program.waitFor(() -> {
            List<Path> handed = !Files.exists(log) ? List.of() : Files.readAllLines(log).stream().skip(seen)
                    .filter(l -> l.contains("call_") && l.endsWith(".wav")).map(Path::of).collect(Collectors.toList());
            return handed.size() >= 10 ? handed : null;
        });
        // The first file's frame count must equal the samples_count of one of the sequence's
        // calls, so it holds exactly one call's samples.
        assertTrue(Program.jdbc().queryForList("SELECT samples_count FROM postbat.calls WHERE sequences_id = ?", Integer.class,
                rec.sequenceIds().get(0)).contains(AudioSystem.getAudioFileFormat(wavs.get(0).toFile()).getFrameLength()), "a call's samples");
    }

    @Test
    void openInEditorWithoutRavenShowsTheLaunchError() throws Exception {
        // A path that does not exist; the process must report the failure in an alert.
        openInEditor(Path.of("/nonexistent/Raven"));
        DialogPane alert = alert("Could not launch Raven.");
        // The alert text must give the missing file as the reason.
        assertTrue(alert.getContentText().contains("does not exist"));
        // Pressing OK closes the alert so no dialog stays open for later tests.
        Program.onFx(() -> { ((Button) alert.lookupButton(ButtonType.OK)).fire(); return null; });
    }

    @Test
    void runOnSelectedWithNothingCheckedSaysNothingToProcess() throws Exception {
        showCallsOf(rec.sequenceIds().get(1));
        // Unchecks every call of the second sequence, so no call is selected.
        post(new SelectNoneSelectedCheckBoxesEvent());
        CallProcessTask task = Program.onFx(() -> Program.bean(CallProcessFactory.class).collectSorted().stream()
                .filter(p -> p.getName().equals("Disable Calls")).findFirst().orElseThrow().createCallProcessTask());
        // Platform.runLater returns at once, so the test thread can wait for the alert while the
        // FX thread handles the event.
        Platform.runLater(() -> Program.bean(EventBus.class).post(new ExecuteCallProcessTaskOnSelectedEvent(task)));
        DialogPane alert = alert("Nothing to process");
        Program.onFx(() -> { ((Button) alert.lookupButton(ButtonType.OK)).fire(); return null; });
        // Checks the calls again for later tests; the status query then shows that Disable Calls
        // changed no call.
        post(new SelectAllSelectedCheckBoxesEvent());
        assertEquals(List.of(true), Program.jdbc().queryForList("SELECT DISTINCT status FROM postbat.calls WHERE sequences_id = ?",
                Boolean.class, rec.sequenceIds().get(1)));
    }

    static DialogPane alert(String header) throws Exception {
        // Searches every open window for a dialog pane whose header equals the given text, and
        // yields null until one appears.
        return Program.waitFor(() -> Window.getWindows().stream().filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof DialogPane
                && header.equals(((DialogPane) w.getScene().getRoot()).getHeaderText())).map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null));
    }
}
