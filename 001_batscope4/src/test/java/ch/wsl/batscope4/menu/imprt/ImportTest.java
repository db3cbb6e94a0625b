/*
 * Imports WAV recordings generated on the fly, either through the import wizard or through the
 * `Recordings` helper, and checks the resulting rows in the postbat tables and the stored audio
 * files. `openWizardOn` walks pages 1 and 2 so each wizard test starts on page 3. There, one row
 * per subfolder is read back as text by `rows`. Each test uses fresh temporary folders and project
 * names made unique with `System.nanoTime`, so tests sharing one database and workspace never see
 * each other's data. `writeLeftOnly` and `peak` build a stereo file with a silent second channel
 * and measure what was stored, to show which channel is kept.
 */
package ch.wsl.batscope4.menu.imprt;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.SelectableImportCollection;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page1.ImportWizardPage1;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page2.ImportWizardPage2;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page3.ImportWizardPage3;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page4.ImportWizardPage4;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Wizards;
import ch.wsl.batscope4.util.gui.io.SourceDirectoryChooserHBox;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Import of recordings through the import wizard with the stand-in importer, metadata of the import
 * collections, and a new project from the wizard's target page.
 */
class ImportTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /** Opens File > Import..., keeps the stand-in importer and chooses the folder on page 2. */
    private static ImportWizardPage3 openWizardOn(Path folder) throws Exception {
        Wizards.fileMenu("Import...");
        Wizards.press(Wizards.page(ImportWizardPage1.class), ButtonBar.ButtonData.NEXT_FORWARD);
        ImportWizardPage2 page2 = Wizards.page(ImportWizardPage2.class);
        Program.onFx(() -> {
            // Sets the folder on the FX thread, since the property belongs to a control on the
            // page.
            Wizards.find(page2, SourceDirectoryChooserHBox.class).pathProperty().set(folder);
            return null;
        });
        Wizards.press(page2, ButtonBar.ButtonData.NEXT_FORWARD);
        return Wizards.page(ImportWizardPage3.class);
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(ImportWizardPage3 page3) throws Exception {
        // Renders each page 3 row as `name:sequenceCount:metaDataStatus`, for example
        // `site-b:2:Missing`, so a whole table compares as one list.
        return Program.onFx(() -> ((TableView<SelectableImportCollection>) page3.lookup("#importDataTableView")).getItems()
                .stream().map(c -> c.getName() + ":" + c.getSequenceCount() + ":" + c.getMetaDataStatus()).toList());
    }

    private static List<Map<String, Object>> sequences(String project) {
        // Ordered by collection and then by sequence name, so list comparisons are stable whatever
        // order the rows were inserted in.
        return Program.jdbc().queryForList("SELECT s.sequences_id, c.collection_name, s.sequence_name, s.samplerate,"
                + " s.samples_count, s.temperature, s.notes, s.record_timestamp FROM postbat.sequences s"
                + " JOIN postbat.collections c USING (collections_id) JOIN postbat.projects p USING (projects_id)"
                + " WHERE p.project_name = ? ORDER BY c.collection_name, s.sequence_name", project);
    }

    @Test
    void wizardImportsFoldersIntoANewProjectResampledTo192kHz() throws Exception {
        // The source rates are 192, 250 and 96 kHz, with durations of 1.0, 0.8 and 0.5 s.
        Path folder = Files.createTempDirectory("bs4-import");
        Recordings.writeCalls(folder.resolve("site-a/r1.wav"), 192_000, 1.0);
        Recordings.writeCalls(folder.resolve("site-b/r2.wav"), 250_000, 0.8);
        Recordings.writeCalls(folder.resolve("site-b/r3.wav"), 96_000, 0.5);
        String name = "wizard " + System.nanoTime();

        ImportWizardPage3 page3 = openWizardOn(folder);
        // Each subfolder becomes one collection. "Missing" means no metadata file exists for it
        // yet.
        assertEquals(List.of("site-a:1:Missing", "site-b:2:Missing"), rows(page3));
        Wizards.press(page3, ButtonBar.ButtonData.NEXT_FORWARD);
        ImportWizardPage4 page4 = Wizards.page(ImportWizardPage4.class);
        Wizards.click(page4, "New project");
        Recordings.answerNewProjectDialog(name);
        // Waits until the new project is selected as the destination, because pressing Finish
        // earlier would import with no target.
        Program.waitFor(() -> ((ComboBox<?>) page4.lookup("#importDestinationComboBox")).getValue() != null);
        Wizards.press(page4, ButtonBar.ButtonData.FINISH);
        // The import runs as background tasks, so the database is queried only after they finish.
        Wizards.awaitTasks();

        List<Map<String, Object>> rows = sequences(name);
        // The sample counts are duration × 192000 whatever the source rate. For example, 0.8 s ×
        // 192000 = 153600 for the 250 kHz file, and 0.5 s gives 96000 for the 96 kHz one.
        assertEquals(List.of("site-a/r1/192000/192000", "site-b/r2/192000/153600", "site-b/r3/192000/96000"),
                rows.stream().map(r -> r.get("collection_name") + "/" + r.get("sequence_name") + "/"
                        + r.get("samplerate") + "/" + r.get("samples_count")).toList());
        // Each stored file must lie inside the project's `.bs4prj` folder in the workspace,
        // declare 192 kHz, and hold exactly as many frames as the row's `samples_count`.
        for (Map<String, Object> row : rows) {
            Path wav = Program.bean(ProjectHashDirectory.class).getSequenceAudioFile(
                    Program.bean(SequenceDao.class).getSequence(((Number) row.get("sequences_id")).longValue())).toPath();
            assertTrue(wav.startsWith(Program.workspace().resolve("projects/" + name + ".bs4prj")));
            AudioFileFormat format = AudioSystem.getAudioFileFormat(wav.toFile());
            assertEquals(192_000f, format.getFormat().getSampleRate());
            assertEquals(row.get("samples_count"), format.getFrameLength());
        }
        // The folder chosen on page 2 is remembered as the import path.
        assertEquals(folder, Program.bean(BatScopeConfigManager.class).getImportConfigManager().getBatScope4ImportPath());
    }

    /** Sets the cells of the metadata.csv row of the given file, by column name. */
    private static void editMetadata(Path csv, String file, Map<String, String> values) throws Exception {
        // Handles plain comma-separated cells only, with no quoting, so values must not contain
        // commas. The limit of -1 keeps trailing empty cells, so every row stays as wide as the
        // header. A column name missing from the header gives index -1 and throws. Every row whose
        // File cell equals `file` is changed.
        List<String> lines = new ArrayList<>(Files.readAllLines(csv));
        List<String> header = Arrays.asList(lines.get(0).split(",", -1));
        for (int i = 1; i < lines.size(); i++) {
            String[] cells = lines.get(i).split(",", -1);
            if (cells[header.indexOf("File")].equals(file)) {
                values.forEach((k, v) -> cells[header.indexOf(k)] = v);
                lines.set(i, String.join(",", cells));
            }
        }
        Files.write(csv, lines);
    }

    @Test
    void metadataIsCreatedEditedReadBackAndImportedIntoAnExistingProject() throws Exception {
        // The existing project comes from an earlier import and becomes the wizard's destination.
        Recordings.Imported existing = Recordings.importNewProject("existing " + System.nanoTime());
        Path folder = Files.createTempDirectory("bs4-metadata");
        Recordings.writeCalls(folder.resolve("alpha/m1.wav"), 192_000, 0.5);
        Recordings.writeCalls(folder.resolve("gamma/m2.wav"), 192_000, 0.5);

        ImportWizardPage3 page3 = openWizardOn(folder);
        Program.onFx(() -> {
            ((Button) page3.lookup("#createMetaDataButton")).fire();
            return null;
        });
        assertEquals(List.of("alpha:1:OK", "gamma:1:OK"), rows(page3));
        editMetadata(folder.resolve("alpha/metadata.csv"), "m1.wav",
                Map.of("Temperature", "12.5", "Notes", "first night", "Timestamp", "2024-06-01 22:15:00"));
        // "warm" is not a number, so after Refresh gamma is reported as Invalid while alpha stays
        // OK.
        editMetadata(folder.resolve("gamma/metadata.csv"), "m2.wav", Map.of("Temperature", "warm"));
        Program.onFx(() -> {
            ((Button) page3.lookup("#refreshButton")).fire();
            return null;
        });
        assertEquals(List.of("alpha:1:OK", "gamma:1:Invalid"), rows(page3));

        Wizards.press(page3, ButtonBar.ButtonData.NEXT_FORWARD);
        ImportWizardPage4 page4 = Wizards.page(ImportWizardPage4.class);
        Program.onFx(() -> {
            @SuppressWarnings("unchecked")
            ComboBox<Project> combo = (ComboBox<Project>) page4.lookup("#importDestinationComboBox");
            // Selects the destination by project id, throwing if the combo box does not offer it.
            combo.setValue(combo.getItems().stream().filter(p -> p.getId() == existing.projectId()).findFirst().orElseThrow());
            return null;
        });
        Wizards.press(page4, ButtonBar.ButtonData.FINISH);
        Wizards.awaitTasks();

        assertEquals(3, Recordings.imported(existing.projectId(), folder).collectionIds().size());
        // `LIKE 'm_'` matches only m1 and m2. The timestamp is cast to text so it compares as a
        // string. `ORDER BY 2` sorts by sequence name.
        List<Map<String, Object>> rows = Program.jdbc().queryForList("SELECT c.collection_name, s.sequence_name,"
                + " s.temperature, s.notes, s.record_timestamp::text AS recorded FROM postbat.sequences s"
                + " JOIN postbat.collections c USING (collections_id) WHERE c.projects_id = ? AND s.sequence_name LIKE 'm_'"
                + " ORDER BY 2", existing.projectId());
        assertEquals("alpha", rows.get(0).get("collection_name"));
        // The literal autoboxes to Double, so the temperature column must come back as a Double to
        // be equal.
        assertEquals(12.5, rows.get(0).get("temperature"));
        assertEquals("first night", rows.get(0).get("notes"));
        assertEquals("2024-06-01 22:15:00", rows.get(0).get("recorded"));
        // Gamma's m2 is still imported despite its Invalid status, with the unreadable temperature
        // stored as null.
        assertNull(rows.get(1).get("temperature"));
    }

    @Test
    void importReportsHeaderlessFilesSkipsShortOnesSplitsLongOnesAndTakesChannelOne() throws Exception {
        Recordings.Imported project = Recordings.importNewProject("rules " + System.nanoTime());
        Path failing = Files.createTempDirectory("bs4-failing");
        // The folder holds a 12 s recording, a 0.02 s one, and a 20-byte file with no WAV header.
        Recordings.writeCalls(failing.resolve("x/long.wav"), 192_000, 12);
        Recordings.writeCalls(failing.resolve("x/short.wav"), 192_000, 0.02);
        Files.write(failing.resolve("x/tiny.wav"), new byte[20]);
        // The import waits on the alert, so it runs on another thread while this thread confirms
        // the alert. `get` then rethrows any failure of the import.
        CompletableFuture<Void> run = CompletableFuture.runAsync(() -> runImport(failing, project.projectId()));
        Wizards.confirmAlert("1 of 3 files failed to import");
        run.get();

        Path skipping = Files.createTempDirectory("bs4-skipping");
        Recordings.writeCalls(skipping.resolve("y/ok.wav"), 192_000, 0.5);
        Recordings.writeCalls(skipping.resolve("y/short.wav"), 192_000, 0.02);
        // The mono source is deleted by `writeLeftOnly`, so y holds exactly three files: ok, short
        // and the stereo st.
        writeLeftOnly(skipping.resolve("y/st.wav"), Recordings.writeCalls(skipping.resolve("st-mono.wav"), 192_000, 0.5));
        run = CompletableFuture.runAsync(() -> runImport(skipping, project.projectId()));
        Wizards.confirmAlert("1 of 3 sequences skipped during import");
        run.get();

        // At 192 kHz, the 12 s file holds 2,304,000 samples. It is stored as a 10 s part of
        // 1,920,000 and a 2 s part of 384,000. The 0.02 s files appear in neither folder, and the
        // headerless file is absent too.
        assertEquals(List.of("x/long_0001/1920000", "x/long_0002/384000", "y/ok/96000", "y/st/96000"), Program.jdbc().queryForList(
                "SELECT c.collection_name || '/' || s.sequence_name || '/' || s.samples_count FROM postbat.sequences s"
                        + " JOIN postbat.collections c USING (collections_id) WHERE c.projects_id = ?"
                        + " AND c.collection_name IN ('x', 'y') ORDER BY 1", String.class, project.projectId()));
        // The two parts' timestamps are 10 s apart, which is the length of the first part.
        assertEquals(10, Program.jdbc().queryForObject("SELECT extract(epoch FROM max(s.record_timestamp) - min(s.record_timestamp))"
                + "::int FROM postbat.sequences s JOIN postbat.collections c USING (collections_id)"
                + " WHERE c.projects_id = ? AND s.sequence_name LIKE 'long%'", Integer.class, project.projectId()));
        // The second channel of st is all zeros, so a peak well above zero shows the stored audio
        // came from channel one.
        assertTrue(peak(project.projectId(), "st") > 15_000);
    }

    @Test
    void aLongStereoRecordingIsSplitIntoWholePartsOfChannelOne() throws Exception {
        Recordings.Imported project = Recordings.importNewProject("stereo " + System.nanoTime());
        Path folder = Files.createTempDirectory("bs4-stereo");
        // Split as in the mono case, into a 10 s and a 2 s part, taken from channel one of the
        // stereo file.
        writeLeftOnly(folder.resolve("z/st.wav"), Recordings.writeCalls(folder.resolve("z/st-mono.wav"), 192_000, 12));
        Recordings.runImport(folder, project.projectId());
        assertEquals(List.of("st_0001/1920000", "st_0002/384000"), Program.jdbc().queryForList("SELECT s.sequence_name || '/'"
                + " || s.samples_count FROM postbat.sequences s JOIN postbat.collections c USING (collections_id)"
                + " WHERE c.projects_id = ? AND c.collection_name = 'z' ORDER BY 1", String.class, project.projectId()));
    }

    /** Writes a stereo WAV whose first channel is the mono file's audio and whose second is silent. */
    private static void writeLeftOnly(Path stereo, Path mono) throws Exception {
        // Assumes the mono file holds 16-bit little-endian samples at 192 kHz, because the output
        // format is fixed to that regardless of the input.
        try (AudioInputStream in = AudioSystem.getAudioInputStream(mono.toFile())) {
            byte[] left = in.readAllBytes();
            byte[] both = new byte[left.length * 2];
            // Steps two bytes per mono frame and writes it at offset 2*i, which is four bytes per
            // stereo frame. The right channel's two bytes stay zero, so mono bytes [a0,a1,b0,b1]
            // become [a0,a1,0,0,b0,b1,0,0].
            for (int i = 0; i < left.length; i += 2) {
                both[2 * i] = left[i];
                both[2 * i + 1] = left[i + 1];
            }
            AudioFormat format = new AudioFormat(192_000, 16, 2, true, false);
            // The frame count is `left.length / 2`, the number of mono frames, which equals the
            // number of stereo frames.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(both), format, left.length / 2),
                    AudioFileFormat.Type.WAVE, stereo.toFile());
        }
        // Deleted so that a later import of the folder finds only the stereo file.
        Files.delete(mono);
    }

    /** The largest absolute sample of the stored WAV of the named sequence of the project. */
    private static int peak(int projectId, String sequence) throws Exception {
        // Throws if the project has no sequence of that name.
        long id = Program.jdbc().queryForObject("SELECT s.sequences_id FROM postbat.sequences s JOIN postbat.collections c"
                + " USING (collections_id) WHERE c.projects_id = ? AND s.sequence_name = ?", Long.class, projectId, sequence);
        try (AudioInputStream in = AudioSystem.getAudioInputStream(Program.bean(ProjectHashDirectory.class)
                .getSequenceAudioFile(Program.bean(SequenceDao.class).getSequence(id)))) {
            // Follows the stored file's byte order and reads 16-bit samples. The result is an int,
            // so the absolute value of −32768 is counted as 32768.
            ByteBuffer data = ByteBuffer.wrap(in.readAllBytes()).order(in.getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            int peak = 0;
            while (data.remaining() >= 2) {
                peak = Math.max(peak, Math.abs(data.getShort()));
            }
            return peak;
        }
    }

    /**
     * Wraps checked exceptions so the import fits the Runnable taken by
     * `CompletableFuture.runAsync`. The caller's `get` rethrows them.
     */
    private static void runImport(Path folder, int projectId) {
        try {
            Recordings.runImport(folder, projectId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
