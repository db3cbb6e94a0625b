/*
 * Builds input in the layout the older-format importer reads, then drives the BS3 import wizard
 * over it. It checks the result in the postbat database and in the workspace. oldApp writes the
 * application folder with its plists and SQLite database, plus a data folder with two sequence
 * bundles, of which only the first is cut and has a call bundle. openWizardOn opens the wizard and
 * sets the chosen application on page 1 for both tests. The first test runs the wizard to the end;
 * the second damages the input and checks that page 1 lists the problems and keeps Next disabled.
 */
package ch.wsl.batscope4.menu.bs3import;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page1.BatScope3ImportWizardPage1;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page2.BatScope3ImportWizardPage2;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Wizards;
import ch.wsl.batscope4.util.gui.io.SourceFileChooserHBox;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.TableView;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Import of data of the older format through its wizard. The input is made as the import code
 * reads it: an application folder with Contents/Info.plist, the model plist and the SQLite database,
 * and the project folder with sequence bundles (WAV) and call bundles (plists, spectrogram).
 */
class Bs3ImportTest {

    /**
     * Both paths are resolved against Old.app in oldApp, so the database and the model plist land
     * inside the application bundle.
     */
    private static final String DB = "Contents/Resources/BatScope/BatScope.bds";
    private static final String MODEL = "Contents/Resources/BatScope/Tools/cutInspectClassify/ClassificationData_CH/classificationInfo.plist";

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * Writes values as a top-level XML plist dictionary, creating parent folders first so deep
     * resource paths can be written in one call; a nested Map value is handed to NSDictionary.put
     * unchanged.
     */
    private static void plist(Path file, Map<String, Object> values) throws Exception {
        NSDictionary dict = new NSDictionary();
        values.forEach(dict::put);
        Files.createDirectories(file.getParent());
        PropertyListParser.saveAsXML(dict, file.toFile());
    }

    /**
     * Makes root/Old.app of the given version, whose project (data in root/data/project) holds SD card
     * "Card A" with a cut, inspected, classified and manually verified sequence with one call, and an
     * uncut one.
     */
    private static Path oldApp(Path root, String project, String version) throws Exception {
        Path app = root.resolve("Old.app");
        Path base = root.resolve("data");
        // Only the version differs between the tests: 3.2.0 for the import that succeeds, 3.0.0
        // for the one page 1 must refuse.
        plist(app.resolve("Contents/Info.plist"), Map.of("CFBundleName", "BatScope", "CFBundleVersion", version));
        plist(app.resolve(MODEL), Map.of("ModelName", "CH", "ModelVersion", "3", "ModelDefined", "2018_04_30"));
        // The uppercase project UUID is written into both projects and SDCards, which tie the card
        // to its project by that text.
        String projectUuid = UUID.randomUUID().toString().toUpperCase();
        UUID card = UUID.randomUUID();
        // The SQLite file is created by the connection; SQLite accepts columns without types, so
        // each table only names its columns.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + app.resolve(DB)); Statement s = c.createStatement()) {
            s.executeUpdate("CREATE TABLE projects(ProjectUUID, ProjectName, Author, ProjectBasePath)");
            s.executeUpdate("CREATE TABLE SDCards(SDCardUUID, SDCardName, importDate, ProjectUUID)");
            s.executeUpdate("CREATE TABLE sequences(SequenceUUID, SDCardUUID, SequenceName, status, notes, ImportDate, fileName,"
                    + " GPSAltitude, GPSHDOP, GPSLatitude, GPSLongitude, GPSNumSats, temperature, recDate, recTime, recDuration,"
                    + " serialNumber, firmware, GPSValid, triggerEvent, batteryVoltage, triggerVal0, triggerVal1, triggerVal2,"
                    + " triggerVal3, triggerVal4, triggerVal5, triggerPostTime, triggerPreTime, triggerMode, triggerVersion,"
                    + " triggerParam0, triggerParam1, triggerParam2, triggerParam3, triggerParam4, triggerParam5,"
                    + " processingHistory, Verified, EndClass1, EndClass2, EndClass3)");
            s.executeUpdate("CREATE TABLE calls(CallUUID, sequenceUUID, status, CallName, inspectionSystem, StdTimesMean,"
                    + " StdDividedByMean, SNR, intervalPre, intervalPost)");
            s.executeUpdate("CREATE TABLE classifications(calluuid, Classifier, Probability, Rank, SpeciesLongName, classificationSystem)");
            // ProjectBasePath is the data folder, where the sequence bundles are written below and
            // which the second test deletes.
            s.executeUpdate(String.format("INSERT INTO projects VALUES ('%s', '%s', 'Old Author', '%s')", projectUuid, project, base));
            s.executeUpdate(String.format("INSERT INTO SDCards VALUES ('%s', 'Card A', '12/05/2016', '%s')",
                    card.toString().replace("-", "").toUpperCase(), projectUuid));
            // Only the last digit tells the sequences apart. 20160512 ends in 2 and becomes the
            // cut, manually verified and classified one. 20160513 stays uncut, with
            // processingHistory -1, Verified "Not" and an empty EndClass1.
            for (String name : List.of("20160512", "20160513")) {
                boolean cut = name.endsWith("2");
                String sequence = UUID.randomUUID().toString();
                // Each sequence is a .batseq bundle under project/Card A, with its WAV in
                // Contents/Resources.
                Path bundle = base.resolve(project + "/Card A/" + name + ".batseq");
                // 312500 samples per second for 0.5 s, which the test reads back as sample rate
                // 312500 and 312500 × 0.5 = 156250 samples.
                Recordings.writeCalls(bundle.resolve("Contents/Resources/" + name + ".wav"), 312_500, 0.5);
                // recDate 12/05/2016 with recTime 22:15:30 must come back as 2016-05-12 22:15:30,
                // so the date is read day first. Latitude 46.8 and longitude 8.2 come back as
                // POINT(8.2 46.8), longitude first.
                s.executeUpdate(String.format("INSERT INTO sequences (SequenceUUID, SDCardUUID, SequenceName, status, notes,"
                        + " ImportDate, fileName, GPSAltitude, GPSHDOP, GPSLatitude, GPSLongitude, GPSNumSats, temperature, recDate,"
                        + " recTime, recDuration, serialNumber, firmware, triggerMode, processingHistory, Verified, EndClass1)"
                        + " VALUES ('%s', '%s', '%s.batseq', 1, 'old notes', '12/05/2016', '%s.wav', '450.0', 1.2, 46.8, 8.2, 7,"
                        + " '14.5', '12/05/2016', '22:15:30', '0.5', 'SN123', '2.1', '2', %d, '%s', '%s')", sequence, card, name,
                        name, cut ? 3 : -1, cut ? "Manually" : "Not", cut ? "Myotis myotis" : ""));
                // Only the cut sequence gets a call row, a classification of that call and a call
                // bundle beside its sequence bundle.
                if (cut) {
                    String call = UUID.randomUUID().toString();
                    s.executeUpdate(String.format("INSERT INTO calls VALUES ('%s', '%s', 1, 'c01.batcall', 'Inspector1', 2.5, 0.3,"
                            + " 24.0, 0.08, 0.09)", call, sequence));
                    // Probability 0.87 for Myotis myotis is read back as the auto classification's
                    // confidence, under taxon myotis.
                    s.executeUpdate(String.format("INSERT INTO classifications VALUES ('%s', 'SVM', 0.87, 1, 'Myotis myotis', 'CH')", call));
                    Path resources = base.resolve(project + "/Card A/" + name + ".batseq_Calls/c01.batcall/Contents/Resources");
                    // BatCutterSequenceOffset 12500 here and SNR 24.0 from the call row are
                    // expected back as the call's offset and SNR, "12500/24".
                    plist(resources.resolve("features.plist"), Map.of("specFeatures", Map.of("Fmax", 78.5, "Fmin", 41.2)));
                    plist(resources.resolve("batsndinfo.plist"), Map.of("BatCutterSequenceOffset", 12500));
                    // The spectrogram file holds three bytes written directly; it is not an image.
                    Files.write(resources.resolve("specFil.png"), new byte[]{1, 2, 3});
                }
            }
        }
        return app;
    }

    /** Opens File > BS3 Import... and chooses the application on page 1. */
    private static BatScope3ImportWizardPage1 openWizardOn(Path app) throws Exception {
        Wizards.fileMenu("BS3 Import...");
        BatScope3ImportWizardPage1 page1 = Wizards.page(BatScope3ImportWizardPage1.class);
        // The path is set on the FX thread through the page's source file chooser, without opening
        // a file dialog.
        Program.onFx(() -> {
            Wizards.find(page1, SourceFileChooserHBox.class).pathProperty().set(app);
            return null;
        });
        return page1;
    }

    @Test
    void wizardImportsProjectsWithCutsClassificationsAndVerifications() throws Exception {
        // The unique project name restricts the queries below to this run's rows.
        String project = "survey " + System.nanoTime();
        Path root = Files.createTempDirectory("bs4-bs3");
        BatScope3ImportWizardPage1 page1 = openWizardOn(oldApp(root, project, "3.2.0"));
        // Next leads to page 2, whose Finish starts the import; awaitTasks waits for the started
        // tasks before anything is queried.
        Wizards.press(page1, ButtonBar.ButtonData.NEXT_FORWARD);
        Wizards.press(Wizards.page(BatScope3ImportWizardPage2.class), ButtonBar.ButtonData.FINISH);
        Wizards.awaitTasks();

        // Rows are ordered by sequence name, so index 0 is the cut 20160512 and index 1 the uncut
        // 20160513.
        List<Map<String, Object>> sequences = Program.jdbc().queryForList("SELECT s.sequences_id, c.collection_name, p.project_creator,"
                + " s.sequence_name, s.samplerate, s.samples_count, s.notes, s.temperature, s.record_timestamp::text AS recorded,"
                + " st_astext(s.gpslocation) AS gps FROM postbat.sequences s JOIN postbat.collections c USING (collections_id)"
                + " JOIN postbat.projects p USING (projects_id) WHERE p.project_name = ? ORDER BY s.sequence_name", project);
        assertEquals(2, sequences.size());
        Map<String, Object> cut = sequences.get(0);
        // Card A becomes the collection and Old Author the project creator; the temperature
        // written as text '14.5' is expected as the number 14.5.
        assertEquals(List.of("Card A", "Old Author", "20160512", 312500, 156250, "old notes", 14.5, "2016-05-12 22:15:30", "POINT(8.2 46.8)"),
                List.of(cut.get("collection_name"), cut.get("project_creator"), cut.get("sequence_name"), cut.get("samplerate"),
                        cut.get("samples_count"), cut.get("notes"), cut.get("temperature"), cut.get("recorded"), cut.get("gps")));
        long id = ((Number) cut.get("sequences_id")).longValue();
        // The manual verification of Myotis myotis must be stored as taxon myotis with rank 1.
        assertEquals(List.of("myotis/1"), Program.jdbc().queryForList("SELECT t.taxons_name || '/' || v.rank FROM"
                + " postbat.sequences_verifications v JOIN postbat.taxons t USING (taxons_ordpath) WHERE v.sequences_id = ?", String.class, id));
        assertEquals(List.of("12500/24/myotis/0.87"), Program.jdbc().queryForList("SELECT c.sequence_offset || '/' || c.snr || '/'"
                + " || t.taxons_name || '/' || a.confidence FROM postbat.calls c JOIN postbat.calls_auto_classifications a USING (calls_id)"
                + " JOIN postbat.taxons t ON t.taxons_ordpath = a.taxons_ordpath WHERE c.sequences_id = ?", String.class, id));
        // The uncut sequence must have no calls at all.
        assertEquals(0, Program.jdbc().queryForObject("SELECT count(*) FROM postbat.calls WHERE sequences_id = ?", Integer.class,
                ((Number) sequences.get(1).get("sequences_id")).longValue()));
        // Each sequence's audio must be a regular file inside this project's .bs4prj folder in the
        // workspace, not in the old bundle.
        for (Map<String, Object> sequence : sequences) {
            Path wav = Program.bean(ProjectHashDirectory.class).getSequenceAudioFile(Program.bean(SequenceDao.class)
                    .getSequence(((Number) sequence.get("sequences_id")).longValue())).toPath();
            assertTrue(Files.isRegularFile(wav) && wav.startsWith(Program.workspace().resolve("projects/" + project + ".bs4prj")));
        }
    }

    @Test
    void unsupportedVersionAndMissingProjectFolderAreListedAndBlockNext() throws Exception {
        Path root = Files.createTempDirectory("bs4-bs3-missing");
        // Version 3.0.0 produces the unsupported-version error.
        Path app = oldApp(root, "missing " + System.nanoTime(), "3.0.0");
        // Paths are deleted in reverse order, deepest first, because a directory can only be
        // deleted once empty; afterwards the project's base path points nowhere.
        try (var tree = Files.walk(root.resolve("data"))) {
            tree.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        BatScope3ImportWizardPage1 page1 = openWizardOn(app);
        // Messages are read from the second column of the errors table and sorted, so the check
        // does not depend on listing order.
        @SuppressWarnings("unchecked")
        List<String> errors = Program.onFx(() -> ((TableView<Object>) page1.lookup("#errorsTableView")).getItems().stream()
                .map(e -> ((TableView<Object>) page1.lookup("#errorsTableView")).getColumns().get(1).getCellData(e).toString())
                .sorted().toList());
        assertEquals(List.of("BatScope 3 application error: the selected product version is not supported.",
                "Project data directory does not exist."), errors);
        // Next is found by its button data and must stay disabled while errors are listed.
        assertTrue(Program.onFx(() -> page1.lookupButton(page1.getButtonTypes().stream()
                .filter(b -> b.getButtonData() == ButtonBar.ButtonData.NEXT_FORWARD).findFirst().orElseThrow()).isDisabled()));
        // Cancel closes the wizard so later tests do not find it open.
        Wizards.press(page1, ButtonBar.ButtonData.CANCEL_CLOSE);
    }
}
