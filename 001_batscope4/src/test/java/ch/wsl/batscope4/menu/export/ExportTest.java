/*
 * Checks sequence export in two ways: through all four pages of the export wizard, and by
 * registering an export task directly. Both tests import a fresh project of three sequences and
 * export them to a CSV in a temporary folder. They then read back the CSV and the WAV files in a
 * sibling folder named after the CSV with a _wav suffix. rowsOf keeps only the rows of this run's
 * sequences, so rows from other projects in the same database do not disturb the comparison.
 */
package ch.wsl.batscope4.menu.export;

import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.menu.shared.menuitems.export.exporters.SelectablePostbatExporter;
import ch.wsl.batscope4.menu.shared.menuitems.export.tasks.ExportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page1.ExportWizardPage1;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page2.ExportWizardPage2;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page3.ExportWizardPage3;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page4.ExportWizardPage4;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Wizards;
import ch.wsl.batscope4.util.gui.io.DestinationFileChooserHBox;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.VBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.sound.sampled.AudioSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Export through the export wizard with the stand-in sequences CSV exporter (003_file).
 */
class ExportTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /** The CSV's rows of the given sequences: id, project, collection, name, sample rate, wav_file. */
    private static List<String> rowsOf(Path csv, List<Long> ids) throws Exception {
        // Splitting with limit -1 keeps trailing empty fields, so the last element is always the
        // last column. The numeric-id filter drops the header and other sequences. Columns 1, 2,
        // 3, 5 and the last are joined with "|", giving for example name|alpha|a1|192000|<id>.wav.
        return Files.readAllLines(csv).stream().map(l -> l.split(",", -1))
                .filter(c -> c[0].matches("\\d+") && ids.contains(Long.parseLong(c[0])))
                .map(c -> String.join("|", c[1], c[2], c[3], c[5], c[c.length - 1])).toList();
    }

    @Test
    void wizardExportsTheCheckedSequencesToCsvAndWavs() throws Exception {
        String name = "wizard " + System.nanoTime();
        Recordings.Imported rec = Recordings.importNewProject(name);
        Path csv = Files.createTempDirectory("bs4-export").resolve("out.csv");

        Wizards.fileMenu("Export...");
        ExportWizardPage1 page1 = Wizards.page(ExportWizardPage1.class);
        // Every offered entity is selected and the labels returned; Sequence must be the only one.
        List<String> offered = Program.onFx(() -> {
            VBox entities = (VBox) page1.lookup("#exportEntitiesVBox");
            entities.getChildren().forEach(n -> ((RadioButton) n).setSelected(true));
            return entities.getChildren().stream().map(n -> ((RadioButton) n).getText()).toList();
        });
        assertEquals(List.of("Sequence"), offered);
        Wizards.press(page1, ButtonBar.ButtonData.NEXT_FORWARD);
        ExportWizardPage2 page2 = Wizards.page(ExportWizardPage2.class);
        // The count shown on page 2 is kept to compare with the number of lines written.
        String counted = Program.onFx(() -> ((Label) page2.lookup("#numberOfEntitiesLabel")).getText());
        Wizards.press(page2, ButtonBar.ButtonData.NEXT_FORWARD);
        Wizards.press(Wizards.page(ExportWizardPage3.class), ButtonBar.ButtonData.NEXT_FORWARD);
        ExportWizardPage4 page4 = Wizards.page(ExportWizardPage4.class);
        Program.onFx(() -> {
            Wizards.find(page4, DestinationFileChooserHBox.class).pathProperty().set(csv);
            return null;
        });
        Wizards.press(page4, ButtonBar.ButtonData.FINISH);
        Wizards.awaitTasks();

        // The CSV has one header line, so its line count minus one must be the label's number: 4
        // lines go with "3 sequences selected".
        assertEquals(counted, (Files.readAllLines(csv).size() - 1) + " sequences selected");
        assertEquals(List.of(name + "|alpha|a1|192000|" + rec.sequenceIds().get(0) + ".wav",
                name + "|alpha|a2|192000|" + rec.sequenceIds().get(1) + ".wav",
                name + "|beta|b1|192000|" + rec.sequenceIds().get(2) + ".wav"), rowsOf(csv, rec.sequenceIds()));
        for (Long id : rec.sequenceIds()) {
            // Each WAV is written to out_wav next to out.csv, named by sequence id, and must have
            // 96000 frames.
            assertEquals(96_000, AudioSystem.getAudioFileFormat(csv.resolveSibling("out_wav/" + id + ".wav").toFile()).getFrameLength());
        }
    }

    @Test
    void exportTaskKeepsAWavThatAlreadyExists() throws Exception {
        Recordings.Imported rec = Recordings.importNewProject("keep " + System.nanoTime());
        Path csv = Files.createTempDirectory("bs4-export-keep").resolve("keep.csv");
        // A file is placed where the first sequence's WAV would go before the task runs.
        Path kept = Files.createDirectories(csv.resolveSibling("keep_wav")).resolve(rec.sequenceIds().get(0) + ".wav");
        Files.write(kept, new byte[]{1, 2, 3});
        // The exporter is picked by name from the plugin repository and its task registered as a
        // main task, bypassing the wizard.
        SelectablePostbatExporter exporter = new SelectablePostbatExporter(Program.bean(PluginRepository.class)
                .collectPostbatExporters().stream().filter(e -> e.getName().equals("Sequences CSV Exporter")).findFirst().orElseThrow());
        Program.bean(TaskManager.class).registerMainTask(
                exporter.newExportTask(Program.bean(ExportTaskFactory.class), rec.sequenceIds(), csv));
        Wizards.awaitTasks();

        // One header line plus the three imported sequences gives four lines.
        assertEquals(4, Files.readAllLines(csv).size());
        // The existing file keeps its three bytes, while the third sequence's WAV is written fresh
        // at a sample rate of 192000.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(kept));
        assertTrue(AudioSystem.getAudioFileFormat(csv.resolveSibling("keep_wav/" + rec.sequenceIds().get(2) + ".wav").toFile())
                .getFormat().getSampleRate() == 192_000f);
    }
}
