/*
 * Builds imported recordings for tests in four steps: writeCalls synthesises WAV files,
 * createProject answers the new-project dialog, runImport runs the import task through the task
 * manager, and imported reads the resulting ids from the database. importNewProject chains all
 * four for the common case. Every step but writeCalls takes beans from Program's context, so
 * Program.start must have completed. The UI and task work runs on the FX thread through
 * Program.onFx and Program.waitFor.
 */
package ch.wsl.batscope4.testutil;

import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.importers.SelectableImporter;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks.ImportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.SelectableImportCollection;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.projectsview.bar.newproject.NewProjectDialogView;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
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
import java.util.stream.Collectors;

/**
 * Shared fixture: small WAV files of bat-like calls in two folders (two collections), imported into a
 * new project through the new-project dialog and the import code the import wizard's Finish runs,
 * with the stand-in "WAV Folder Importer".
 */
public final class Recordings {

    /** What an import left: the project, its collections and sequences (ids ascending). */
    public record Imported(int projectId, List<Integer> collectionIds, List<Long> sequenceIds, Path folder) {
    }

    private Recordings() {
    }

    /**
     * Makes folder/alpha (2 files) and folder/beta (1 file) of 0.5 s at 192 kHz and imports them into a
     * new project named projectName; a1 and a2 hold the same audio, so they share one stored WAV. Needs
     * {@link Program#start()}.
     */
    public static Imported importNewProject(String projectName) throws Exception {
        // Each subfolder becomes one collection. a1 and a2 are written with the same parameters,
        // so their bytes are identical.
        Path folder = Files.createTempDirectory("bs4-rec");
        writeCalls(folder.resolve("alpha/a1.wav"), 192_000, 0.5);
        writeCalls(folder.resolve("alpha/a2.wav"), 192_000, 0.5);
        writeCalls(folder.resolve("beta/b1.wav"), 192_000, 0.5);
        Project project = createProject(projectName);
        runImport(folder, project.getId());
        return imported(project.getId(), folder);
    }

    /** Writes a 16-bit mono WAV of FM sweeps 80 to 40 kHz, 4 ms long, every 60 ms. */
    public static Path writeCalls(Path file, int sampleRate, double seconds) throws Exception {
        Files.createDirectories(file.getParent());
        // 192000 Hz times 0.5 s gives 96000 samples, or a 192000-byte buffer at two bytes per
        // sample.
        int n = (int) (sampleRate * seconds);
        ByteBuffer data = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            // t is the time since the start of the current 60 ms period: at 192 kHz a period is
            // 11520 samples, so sample 11521 has t = 1/192000 s.
            double t = (i % (int) (sampleRate * 0.06)) / (double) sampleRate;
            double v = 0;
            if (t < 0.004) {
                // Linear chirp whose frequency 80000 − (40000/0.004)·t falls from 80 kHz at t = 0
                // to 40 kHz at t = 4 ms; the phase is 2π times its integral. The half-sine
                // envelope fades each call in and out, and 0.6 keeps the peak below full scale.
                double phase = 2 * Math.PI * (80_000 * t - 40_000 / 0.004 * t * t / 2);
                v = 0.6 * Math.sin(phase) * Math.sin(Math.PI * t / 0.004);
            }
            // Scaled to signed 16-bit. Samples outside a call stay 0, so silence fills the rest of
            // each period.
            data.putShort((short) (v * Short.MAX_VALUE));
        }
        // Signed little-endian, matching the buffer's byte order, with n frames.
        AudioFormat format = new AudioFormat(sampleRate, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data.array()), format, n),
                AudioFileFormat.Type.WAVE, file.toFile());
        return file;
    }

    /**
     * Creates a project as a user does in the new-project dialog opened from the Projects bar: name
     * typed, first range base chosen, "Create" pressed.
     */
    public static Project createProject(String projectName) throws Exception {
        // runLater returns at once. answerNewProjectDialog waits for the dialog, and the final
        // wait polls the repository until a project of that name exists, taking the first one if
        // names repeat.
        Platform.runLater(() -> Program.bean(DialogFactory.class).newNewProjectDialog().open());
        answerNewProjectDialog(projectName);
        return Program.waitFor(() -> Program.bean(ProjectRepository.class).collect().stream()
                .filter(p -> p.getName().equals(projectName)).findFirst().orElse(null));
    }

    /** Waits for the showing new-project dialog. */
    public static DialogPane newProjectDialog() throws Exception {
        // Only showing windows count, so a closed dialog still in the window list is skipped.
        return Program.waitFor(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane
                        && ((DialogPane) w.getScene().getRoot()).getContent() instanceof NewProjectDialogView)
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null));
    }

    /**
     * Answers the showing new-project dialog: the name typed, the creator kept (or "Tester" when the
     * verifier name is empty), the first range base chosen, "Create" pressed.
     */
    public static void answerNewProjectDialog(String projectName) throws Exception {
        DialogPane pane = newProjectDialog();
        Program.onFx(() -> {
            ((TextField) pane.lookup("#nameTextField")).setText(projectName);
            TextField creator = (TextField) pane.lookup("#creatorNameTextField");
            // An existing creator name is kept, and a null or blank one becomes "Tester".
            if (creator.getText() == null || creator.getText().isBlank()) {
                creator.setText("Tester");
            }
            ((ChoiceBox<?>) pane.lookup("#rangeChoiceBox")).getSelectionModel().selectFirst();
            ((Button) pane.lookupButton(createButton(pane))).fire();
            return null;
        });
    }

    /** The dialog's "Create" button type. */
    public static ButtonType createButton(DialogPane pane) {
        // The Create button is found by its APPLY button data rather than its text; orElseThrow
        // fails if the dialog has none.
        return pane.getButtonTypes().stream()
                .filter(b -> b.getButtonData() == ButtonBar.ButtonData.APPLY).findFirst().orElseThrow();
    }

    /**
     * Imports every collection under folder into the project with the stand-in importer, as the
     * import wizard's Finish does, and waits until the task is done.
     */
    public static void runImport(Path folder, int projectId) throws Exception {
        // Built on the FX thread as the wizard does. The importer is chosen by name, the
        // collections are read after validateImportPath(folder), and only those marked selected go
        // to the task for the selected project.
        MainTask task = Program.onFx(() -> {
            ImportWizardViewModel model = new ImportWizardViewModel(Program.bean(HostServices.class),
                    Program.bean(PluginRepository.class), Program.bean(ProjectRepository.class), folder, projectId);
            SelectableImporter importer = model.getSelectableImporters().stream()
                    .filter(i -> i.getName().equals("WAV Folder Importer")).findFirst().orElseThrow();
            importer.selectedProperty().set(true);
            model.validateImportPath(folder);
            return importer.newImportTask(Program.bean(ImportTaskFactory.class),
                    model.getSelectableImportCollections().stream().filter(c -> c.selectedProperty().get())
                            .map(SelectableImportCollection::getImportCollection).collect(Collectors.toList()),
                    model.selectedProjectProperty().get());
        });
        // Registering with the task manager starts the task. waitFor polls isDone, and any final
        // state other than SUCCEEDED, cancelled included, becomes an AssertionError with the
        // task's exception as the cause.
        Program.bean(TaskManager.class).registerMainTask(task);
        Program.waitFor(task::isDone);
        Worker.State state = Program.onFx(task::getState);
        if (state != Worker.State.SUCCEEDED) {
            throw new AssertionError("import " + state, Program.onFx(task::getException));
        }
    }

    /** Reads back the project's collection and sequence ids. */
    public static Imported imported(int projectId, Path folder) {
        // ORDER BY 1 sorts on the id column, giving the ascending ids the record promises;
        // sequences reach the project by a join through their collections.
        List<Integer> collections = Program.jdbc().queryForList(
                "SELECT collections_id FROM postbat.collections WHERE projects_id = ? ORDER BY 1", Integer.class, projectId);
        List<Long> sequences = Program.jdbc().queryForList(
                "SELECT s.sequences_id FROM postbat.sequences s JOIN postbat.collections c USING (collections_id)"
                        + " WHERE c.projects_id = ? ORDER BY 1", Long.class, projectId);
        return new Imported(projectId, collections, sequences, folder);
    }
}
