/*
 * Checks the sequence detail pane of the Sequences view on one imported sites project: stored
 * coordinates, spectrogram and zoom dialog, playback, opening audio in Raven, revealing the file
 * and the map marker. start() points user.home to a fresh temporary folder and writes its
 * generic.properties before Program.start. It then imports the project and keeps its sequence ids,
 * the sequence named bern and the path of bern's audio file in static fields that the tests read.
 * Scripts under ../stubs log what they receive into TMP, which log() reads, and showAll() shows
 * every sequence again at the end.
 */
package ch.wsl.batscope4.sequencesview;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.sequencesview.detail.map.SequenceMapStackPane;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.SequenceSpectrogramVBox;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Ui;
import ch.wsl.batscope4.util.gui.map.MapPane;
import ch.wsl.batscope4.util.gui.spectrogram.ImageGridView;
import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Sequences view on an imported recording: details, spectrogram and zoom, listening, Raven, reveal, map. */
class SequenceDetailTest {

    /** Where the stand-ins of stubs/ write what they were handed. */
    private static final Path TMP = Path.of(System.getenv().getOrDefault("TMPDIR", "/tmp"));
    /**
     * Absolute path to the Raven script under ../stubs, resolved from the working directory; the
     * Raven test configures it as the Raven path.
     */
    private static final Path RAVEN = Path.of("../stubs/raven/Raven").toAbsolutePath().normalize();

    /**
     * Sequence ids of the imported project; SequencesFixture.select takes them together with the
     * sequence to select.
     */
    private static List<Long> mine;
    private static Sequence bern;
    /**
     * Path of bern's audio file, which the Raven and folder tests look for in the logs.
     */
    private static String wav;

    /** Starts the program with a user whose generic.properties names the file-manager stand-in for show.audio. */
    @BeforeAll
    static void start() throws Exception {
        // Order matters here: user.home is set first, then the config folder and file are written,
        // and only then is the program started.
        Path home = Files.createTempDirectory("bs4-home");
        System.setProperty("user.home", home.toString());
        Files.createDirectories(Path.of(PlatformUtils.getUserConfigDir()));
        Files.writeString(Path.of(PlatformUtils.getGenericProperties()),
                "show.audio=" + Path.of("../stubs/filemanager/reveal").toAbsolutePath().normalize() + "\n");
        Program.start();
        Recordings.Imported rec = SequencesFixture.importSites("detail " + System.nanoTime());
        mine = rec.sequenceIds();
        // Finds the sequence named bern among the project's sequences and keeps it for the tests.
        bern = SequencesFixture.select(mine, SequenceProcessRun.sequence(rec, "bern"));
        wav = Program.bean(ProjectHashDirectory.class).getSequenceAudioFile(bern).toString();
    }

    @AfterAll
    static void showAll() throws Exception {
        // Restores the Sequences view to every sequence after the tests have selected within
        // single projects.
        SequenceProcessRun.showAll();
    }

    @Test
    void theRecordingTabShowsTheStoredFacts() throws Exception {
        SequencesFixture.select(mine, bern.getId());
        // Waits for a label with bern's stored coordinates, latitude 46.95 and longitude 7.43,
        // printed to four decimals.
        Program.waitFor(() -> SequencesFixture.<Node>node("#sequenceMasterDetailPane").lookupAll(".label").stream()
                .anyMatch(l -> "46.9500 7.4300".equals(((Label) l).getText())));
    }

    @Test
    void theSpectrogramIsDrawnAndOpensInTheZoomDialog() throws Exception {
        SequencesFixture.select(mine, bern.getId());
        ImageGridView grid = SequencesFixture.detail("#spectrogramImageGridView");
        // Waits until the grid is in the scene and its first tile has an image.
        Program.waitFor(() -> grid.getParent() != null && ((ImageView) grid.getChildren().get(0)).getImage() != null);
        // with the detail pane at half the window, the call tabs below give way, not the spectrogram
        assertTrue(Program.onFx(() -> grid.getHeight() >= 100));
        // Fired with runLater so the test thread is free to find and close the zoom dialog, which
        // is recognised by its window title.
        Platform.runLater(((Button) SequencesFixture.detail("#spectrogramZoomButton"))::fire);
        var zoom = Ui.dialog(p -> "Spectrogram Zoom".equals(((Stage) p.getScene().getWindow()).getTitle()));
        assertTrue(Program.onFx(() -> zoom.lookupAll(".image-view").stream().anyMatch(i -> ((ImageView) i).getImage() != null)));
        Ui.press(zoom, "OK");
    }

    @Test
    void playRunsToTheEndWithTheProgressBarMovingAndPlaysAgain() throws Exception {
        SequencesFixture.select(mine, bern.getId());
        ToggleButton play = SequencesFixture.detail("#playButton");
        ProgressBar progress = SequencesFixture.detail("#soundProgressBar");
        // A concurrent set, because the listener adds to it on the FX thread while the test thread
        // reads and clears it.
        Set<Double> between = ConcurrentHashMap.newKeySet();
        Program.onFx(() -> {
            progress.progressProperty().addListener((o, a, b) -> {
                // Only values strictly between 0 and 1 count, so the set shows the bar moved
                // during playback rather than only being reset.
                if (b.doubleValue() > 0 && b.doubleValue() < 1) {
                    between.add(b.doubleValue());
                }
            });
            return null;
        });
        // The second round checks that pressing play after playback has ended and reset starts it
        // again.
        for (int round = 0; round < 2; round++) {
            between.clear();
            Program.onFx(() -> {
                play.fire();
                return null;
            });
            // Playback counts as finished once at least two in-between values were seen, the
            // toggle is unselected again and the bar is back at 0.
            Program.waitFor(() -> between.size() > 1 && !play.isSelected() && progress.getProgress() == 0);
        }
    }

    @Test
    void theRavenButtonHandsTheWavToTheConfiguredRaven() throws Exception {
        ObjectProperty<Path> path = Program.bean(BatScopeConfigManager.class).getUserConfigManager().ravenPathProperty();
        // The configured Raven path is kept here and restored in finally, so later tests see the
        // setting they started with.
        Path before = path.get();
        Button raven = SequencesFixture.detail("#openAudioInRavenButton");
        try {
            // With no Raven path the button must show the 'Failed to open in Raven' alert; firing
            // it with runLater lets the test press OK.
            Program.onFx(() -> { path.set(null); return null; });
            Platform.runLater(raven::fire);
            Ui.press(Ui.dialog("Failed to open in Raven"), "OK");

            Program.onFx(() -> { path.set(RAVEN); return null; });
            Program.onFx(() -> { raven.fire(); return null; });
            // With the script configured as Raven, its log must receive the wav path.
            Program.waitFor(() -> log("raven-standin.log").contains(wav));

            // A link named RavenLite to the same script gets the wav after --args together with
            // the Spectrogram Only view preset, so the launch command depends on the program's
            // file name.
            Path lite = Files.createSymbolicLink(Files.createTempDirectory("bs4").resolve("RavenLite"), RAVEN);
            Program.onFx(() -> { path.set(lite); return null; });
            Program.onFx(() -> { raven.fire(); return null; });
            Program.waitFor(() -> log("raven-standin.log").contains("--args " + wav + " -viewpreset:\"Spectrogram Only\""));

            Program.onFx(() -> { path.set(RAVEN); return null; });
            SequenceProcessRun.show(mine);
            // The Open In Editor batch process on all of mine must hand each sequence's audio file
            // to the configured script.
            SequenceProcessRun.runOk("Open In Editor", true, c -> { });
            // Raven is started without waiting for it, so its log line may come after the task
            for (long id : mine) {
                Sequence s = Program.bean(ch.wsl.batscope4.sequencesview.sequence.SequenceDao.class).getSequence(id);
                String file = Program.bean(ProjectHashDirectory.class).getSequenceAudioFile(s).toString();
                Program.waitFor(() -> log("raven-standin.log").contains(file));
            }
        } finally {
            Program.onFx(() -> { path.set(before); return null; });
        }
    }

    @Test
    void theFolderButtonRevealsTheWavWithTheShowAudioCommand() throws Exception {
        SequencesFixture.select(mine, bern.getId());
        Program.onFx(() -> { ((Button) SequencesFixture.detail("#showAudioFileButton")).fire(); return null; });
        // The show.audio command written to generic.properties in start() must receive the wav
        // path.
        Program.waitFor(() -> log("reveal-standin.log").contains(wav));
    }

    private static String log(String name) throws Exception {
        Path file = TMP.resolve(name);
        // Returns an empty string while the log does not exist yet, so waiting callers simply see
        // no match.
        return Files.exists(file) ? Files.readString(file) : "";
    }

    @Test
    void theMapMarksTheRecordingPlaceOrSaysThereIsNoGps() throws Exception {
        SequencesFixture.select(mine, bern.getId());
        // The map pane is found by type among all nodes of the detail pane.
        SequenceMapStackPane map = SequencesFixture.<Node>node("#sequenceMasterDetailPane").lookupAll("*").stream()
                .filter(SequenceMapStackPane.class::isInstance).map(SequenceMapStackPane.class::cast).findFirst().orElseThrow();
        WebView web = (WebView) map.lookup(".web-view");
        // Polls the page until the expression yields the marker's latitude, which must be bern's
        // 46.95 within 1e-9.
        assertEquals(46.95, ((Number) Program.waitFor(() -> web.getEngine().executeScript("marker && marker.getLatLng().lat"))).doubleValue(), 1e-9);

        // A project without GPS data must make the map show the no-GPS label; bern is selected
        // again afterwards so later tests start from it.
        Recordings.Imported plain = Recordings.importNewProject("no GPS " + System.nanoTime());
        SequencesFixture.select(plain.sequenceIds(), plain.sequenceIds().get(0));
        Program.waitFor(() -> map.lookup("#noGpsInfoLabel").isVisible());
        SequencesFixture.select(mine, bern.getId());
    }

    @Test
    void aMarkerScheduledBeforeTheMapPageHasLoadedIsDrawnOnceItHas() throws Exception {
        // Builds a MapPane on its own and schedules a marker between config and apply(), before
        // the map page can have loaded.
        MapPane pane = Program.onFx(() -> {
            MapPane map = new MapPane();
            map.config("leaflet");
            map.scheduleMarker(47.37, 8.54, 1);
            map.apply();
            return map;
        });
        WebView web = (WebView) pane.getChildren().get(0);
        // The expression yields false until window.marker exists, so the wait ends once the marker
        // is drawn; its latitude must be the scheduled 47.37.
        assertEquals(47.37, ((Number) Program.waitFor(() -> web.getEngine().executeScript("window.marker ? marker.getLatLng().lat : false"))).doubleValue(), 1e-9);
    }
}
