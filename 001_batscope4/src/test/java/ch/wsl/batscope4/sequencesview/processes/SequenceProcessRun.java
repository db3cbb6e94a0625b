/*
 * Drives the Sequences view the way the tests need it. show and showAll replace the view's filter
 * with one id block or none and wait for the table. tick writes the ticks through the DAO. run
 * picks a process from the category menu, sets its argument controls, fires a run button and
 * answers any new alerts, catching the posted task with a temporary event-bus listener; runOk
 * builds on run and waitDone to require success. importTones and writeTones create synthetic WAV
 * input, and the small JDBC helpers read results back from postbat tables; all UI work goes
 * through Program.onFx or Platform.runLater and all waiting through Program.waitFor.
 */
package ch.wsl.batscope4.sequencesview.processes;

import ch.wsl.batscope4.callsview.filter.factories.CallFilterBlockFactory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory;
import ch.wsl.batscope4.sequencesview.eventbus.events.task.ExecuteSequenceProcessTaskOnFilteredEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.task.ExecuteSequenceProcessTaskOnSelectedEvent;
import ch.wsl.batscope4.sequencesview.master.table.SequencesTableViewController;
import ch.wsl.batscope4.sequencesview.processes.view.SequenceProcessHBox;
import ch.wsl.batscope4.sequencesview.processes.view.SequenceProcessSelectorHBox;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Test helper: drives the Sequences view's process selector as a user does (filter to some sequences,
 * tick some, pick a process, set its arguments, press "Run on selected" or "Run on filtered", answer
 * an alert) and waits for the task the button posted.
 */
public final class SequenceProcessRun {

    /** What a press of a run button gave: the posted task (null if none) and the header of the alert answered. */
    public record Result(SequenceProcessTask task, String alert) {
    }

    private SequenceProcessRun() {
    }

    /**
     * Imports two sequences of 4 ms tones every 50 ms into a new project: "p" (5 tones of 46 kHz) and
     * "m" (3 of 46 kHz, then 2 of 34 kHz).
     */
    public static Recordings.Imported importTones(String projectName) throws Exception {
        // Both files go into one site folder, so they share one collection.
        Path folder = Files.createTempDirectory("bs4-tones");
        writeTones(folder.resolve("site/p.wav"), 46_000, 46_000, 46_000, 46_000, 46_000);
        writeTones(folder.resolve("site/m.wav"), 46_000, 46_000, 46_000, 34_000, 34_000);
        int project = Recordings.createProject(projectName).getId();
        Recordings.runImport(folder, project);
        return Recordings.imported(project, folder);
    }

    /** The id of the sequence named name (a WAV file's name without ".wav") of an import. */
    public static long sequence(Recordings.Imported rec, String name) {
        // The bracketed string form of the id list is turned into a Postgres array literal, for
        // example [5, 6] becomes {5, 6}, and cast to bigint[] in SQL; queryForObject fails unless
        // exactly one row matches.
        return Program.jdbc().queryForObject("SELECT sequences_id FROM postbat.sequences WHERE sequences_id = ANY(?::bigint[])"
                + " AND sequence_name = ?", Long.class, rec.sequenceIds().toString().replace('[', '{').replace(']', '}'), name);
    }

    private static void writeTones(Path file, int... hz) throws Exception {
        Files.createDirectories(file.getParent());
        // Mono 16-bit little-endian samples at 192 kHz; n is half a second, 96000 samples.
        int rate = 192_000;
        int n = rate / 2;
        ByteBuffer data = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            // Slot k starts at rate/50 = 3840 samples plus k times rate/20 = 9600; for example, i
            // = 13440 gives call 1 at t = 0.
            int call = (i - rate / 50) / (rate / 20);
            double t = (i - rate / 50 - call * (rate / 20)) / (double) rate;
            // Within a slot, samples with t below 4 ms carry hz[call] under a half-sine envelope
            // that peaks at 0.6 of full scale; slots past the last listed tone stay silent.
            double v = call >= 0 && call < hz.length && t < 0.004
                    ? 0.6 * Math.sin(2 * Math.PI * hz[call] * t) * Math.sin(Math.PI * t / 0.004) : 0;
            data.putShort((short) (v * Short.MAX_VALUE));
        }
        // The buffer is wrapped as a stream of n frames and written as a WAVE file.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data.array()),
                new AudioFormat(rate, 16, 1, true, false), n), AudioFileFormat.Type.WAVE, file.toFile());
    }

    /** Cuts, inspects and classifies the sequences with the defaults (run on filtered). */
    public static void classify(List<Long> ids) throws Exception {
        // The three processes run on the filtered table in this order, and each must succeed
        // before the next starts.
        show(ids);
        runOk("Cut into Calls", true, c -> { });
        runOk("Inspect Features", true, c -> { });
        runOk("Classify Sequences", true, c -> { });
    }

    /** Applies a filter to the given sequences in the Sequences view and waits for the table to show them. */
    public static void show(List<Long> ids) throws Exception {
        SequenceDao dao = Program.bean(SequenceDao.class);
        // Builds one filter block holding one sequence-id chain per id, taken as the first chain
        // of each single-id block the factory makes.
        filter(List.of(new FilterBlock(ids.stream()
                .map(id -> CallFilterBlockFactory.createSequenceIdFilterBlock(dao.getSequence(id), Entity.SEQUENCE)
                        .getFilterChainList().get(0)).collect(Collectors.toList()), false)));
        // Sorted copies are compared, so the wait ignores the table's sort order but requires
        // exactly these ids and no others.
        List<Long> sorted = ids.stream().sorted().collect(Collectors.toList());
        Program.waitFor(() -> table().getItems().stream().sorted().collect(Collectors.toList()).equals(sorted));
    }

    /** Applies an empty filter again (for the tests that come after). */
    public static void showAll() throws Exception {
        // An empty block list filters nothing out.
        filter(List.of());
    }

    private static void filter(List<FilterBlock> blocks) throws Exception {
        SequencesViewController controller = Program.bean(SequencesViewController.class);
        Program.onFx(() -> {
            // useFilter installs the filter and applyFilter runs it, both on the FX thread.
            controller.useFilter(new Filter(Entity.SEQUENCE, blocks, Program.bean(SpeciesSetRepository.class)));
            controller.applyFilter();
            return null;
        });
    }

    /** The Sequences view's table (its items are the filtered sequence ids). */
    public static TableView<Long> table() {
        return Program.bean(SequencesTableViewController.class).getRoot();
    }

    /** Ticks exactly the given ones of the shown sequences, on the FX thread as the view's ticks are (see CallProcessRun.tick). */
    public static void tick(List<Long> shown, List<Long> ticked) throws Exception {
        SequenceDao dao = Program.bean(SequenceDao.class);
        Program.onFx(() -> {
            // Clearing every shown sequence first and then ticking the given ones leaves exactly
            // ticked ticked, whatever earlier runs left; this holds only for ids that are in
            // shown.
            dao.updateSequenceSelection(shown, false);
            dao.updateSequenceSelection(ticked, true);
            return null;
        });
    }

    /**
     * Picks the process named name from the category menu, lets arguments set the controls of its
     * argument view, presses a run button and, for each answer given, waits for an alert the press
     * opened and presses that button. Does not wait for the task.
     */
    public static Result run(String name, boolean filtered, Consumer<List<Node>> arguments, ButtonType... answers)
            throws Exception {
        SequenceProcessHBox box = (SequenceProcessHBox) Program.bean(Stage.class).getScene().lookup("#sequenceProcessHBox");
        // Holds the task of whichever run event arrives; stays null if the press posts none.
        AtomicReference<SequenceProcessTask> posted = new AtomicReference<>();
        // An anonymous subscriber with one method per run event; the bus finds the methods by
        // their @Subscribe annotation.
        Object listener = new Object() {
            @Subscribe
            public void onSelected(ExecuteSequenceProcessTaskOnSelectedEvent e) {
                posted.set(e.getSequenceProcessTask());
            }

            @Subscribe
            public void onFiltered(ExecuteSequenceProcessTaskOnFilteredEvent e) {
                posted.set(e.getSequenceProcessTask());
            }
        };
        EventBus bus = Program.bean(EventBus.class);
        // Registered before the press and removed in finally, so it catches only this run's event
        // and never lingers.
        bus.register(listener);
        try {
            Program.onFx(() -> {
                select(name);
                HBox parameters = (HBox) box.lookup("#parameterHBox");
                // arguments receives the children of the first box in parameterHBox, which are the
                // process's argument controls; for Set Notes, c.get(1) is the notes field.
                arguments.accept(((HBox) parameters.getChildren().get(0)).getChildren());
                return null;
            });
            Button button = (Button) box.lookup(filtered ? "#runOnFilteredButton" : "#runOnSelectedButton");
            // only alerts that the press opens are answered, not one an earlier step left open
            List<Window> before = Program.onFx(() -> List.copyOf(Window.getWindows()));
            // Fired with runLater, so the FX thread is not held while an alert opened by the press
            // is showing; the loop below answers it from this thread.
            Platform.runLater(button::fire);
            String header = null;
            for (ButtonType answer : answers) {
                // Waits for a showing window that was not open before the press, whose root is a
                // DialogPane with a button of this answer type.
                DialogPane alert = Program.waitFor(() -> Window.getWindows().stream()
                        .filter(w -> !before.contains(w) && w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
                        .map(w -> (DialogPane) w.getScene().getRoot()).filter(d -> d.lookupButton(answer) != null)
                        .findFirst().orElse(null));
                // Presses the button on the FX thread and keeps the header of the last alert
                // answered.
                header = Program.onFx(() -> {
                    ((Button) alert.lookupButton(answer)).fire();
                    return alert.getHeaderText();
                });
            }
            Program.waitFor(() -> true); // the press has been handled
            // posted holds the task the listener stored, or null if no run event arrived.
            return new Result(posted.get(), header);
        } finally {
            bus.unregister(listener);
        }
    }

    /** Chooses the process named name in the category menu (on the FX thread) and returns it. */
    public static SequenceProcess select(String name) {
        // Searches only items inside the top-level submenus of the process menu, so a process must
        // sit in a category; an unknown name raises an AssertionError.
        SequenceProcessHBox box = (SequenceProcessHBox) Program.bean(Stage.class).getScene().lookup("#sequenceProcessHBox");
        ((MenuButton) box.lookup("#sequenceProcessMenuButton")).getItems().stream().filter(Menu.class::isInstance)
                .flatMap(m -> ((Menu) m).getItems().stream()).filter(i -> name.equals(i.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no process " + name)).fire();
        // Firing the item updates the selector's property, which is read back as the chosen
        // process.
        return ((SequenceProcessSelectorHBox) box.lookup("#sequenceProcessSelectorHBox")).selectedSequenceProcessProperty().get();
    }

    /** Runs (confirming with OK where the process asks first), waits for the task and asserts that it succeeded. */
    public static SequenceProcessTask runOk(String name, boolean filtered, Consumer<List<Node>> arguments)
            throws Exception {
        // Selecting first tells whether the argument view shows an alert; if it does, one OK
        // answer is passed to run, which selects the process again.
        boolean asks = Program.onFx(() -> select(name).getProcessArgumentView().hasAlert());
        SequenceProcessTask task = run(name, filtered, arguments, asks ? new ButtonType[]{ButtonType.OK} : new ButtonType[0]).task();
        // No posted task means the press started nothing, for example because of blank arguments
        // or no ticks.
        if (task == null) {
            throw new AssertionError(name + " posted nothing");
        }
        // Any end state other than SUCCEEDED fails the test, with the task's exception attached as
        // the cause.
        if (waitDone(task) != Worker.State.SUCCEEDED) {
            throw new AssertionError(name + " failed", Program.onFx(task::getException));
        }
        return task;
    }

    public static Worker.State waitDone(SequenceProcessTask task) throws Exception {
        // Polls isDone, then reads the state on the FX thread.
        Program.waitFor(task::isDone);
        return Program.onFx(task::getState);
    }

    /** Sets the verifier name of the user settings (the verification processes need one); returns the old one. */
    public static String verifier(String name) throws Exception {
        // Swaps the name on the FX thread and returns the old one, so callers can restore it.
        return Program.onFx(() -> {
            StringProperty verifier = Program.bean(BatScopeConfigManager.class).getUserConfigManager().verifierNameProperty();
            String old = verifier.get();
            verifier.set(name);
            return old;
        });
    }

    /** The stored processing history of a sequence. */
    public static ProcessingHistory history(long sequenceId) {
        // The stored integer is wrapped as a ProcessingHistory.
        return new ProcessingHistory(Program.jdbc().queryForObject(
                "SELECT processing_history FROM postbat.sequences WHERE sequences_id = ?", Integer.class, sequenceId));
    }

    /** Taxon names of a sequence's verifications in rank order. */
    public static List<String> verifications(long sequenceId) {
        // Each row is the taxon name, rank and verifier joined by single spaces, with taxons
        // joined on taxons_ordpath.
        return Program.jdbc().queryForList("SELECT t.taxons_name || ' ' || v.rank || ' ' || v.verifier"
                + " FROM postbat.sequences_verifications v JOIN postbat.taxons t USING (taxons_ordpath)"
                + " WHERE v.sequences_id = ? ORDER BY v.rank", String.class, sequenceId);
    }
}
