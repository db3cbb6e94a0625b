/*
 * Drives the running program through two kinds of task reporting. The first test imports five
 * recordings and runs a sequence process. A listener on the cancel button's disabled state records
 * the status bar title at the moment the button becomes enabled. The second test imports one good
 * and one unreadable recording and answers the failure dialog. It then walks the process log tree
 * to find the error row with its throwable. All reads of UI state go through Program.onFx, so they
 * run on the FX thread.
 */
package ch.wsl.batscope4.mainview;

import ch.wsl.batscope4.sequencesview.processes.SequenceProcessRun;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import ch.wsl.batscope4.testutil.Ui;
import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;
import ch.wsl.batscope4.processlogview.table.rows.CustomLogTableRow;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The status bar shows the running task with its cancel button; the process log lists
 * what tasks logged, errors with their details.
 */
class TaskProgressTest {

    /**
     * Both tests need the running program, so it is started once for the whole class.
     */
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void runningTaskIsShownInTheStatusBar() throws Exception {
        // Five recordings, r0.wav to r4.wav, go under site/ in a fresh temporary folder, so the
        // import below finds only them.
        Path folder = Files.createTempDirectory("bs4-many");
        for (int i = 0; i < 5; i++) {
            Recordings.writeCalls(folder.resolve("site/r" + i + ".wav"), 192_000, 0.1);
        }
        // The nanoTime suffix keeps the project name unique among projects already in the shared
        // database.
        int project = Recordings.createProject("progress " + System.nanoTime()).getId();
        Recordings.runImport(folder, project);
        SequenceProcessRun.show(Recordings.imported(project, folder).sequenceIds());

        Stage stage = Program.bean(Stage.class);
        Button cancel = (Button) Program.onFx(() -> stage.getScene().lookup("#cancelButton"));
        Label title = (Label) Program.onFx(() -> stage.getScene().lookup("#mainTaskTitleLabel"));
        // A one-element array lets the listener, which runs on the FX thread, hand the title to
        // the test thread, since a lambda cannot assign a local variable.
        String[] shownTitle = new String[1];
        // The title is taken while the cancel button is enabled, because the task may end before
        // the test thread could read the label itself.
        ChangeListener<Boolean> whenEnabled = (o, wasDisabled, disabled) -> {
            if (!disabled) {
                shownTitle[0] = title.getText();
            }
        };
        // The listener is registered on the FX thread before the task is started, so the enabling
        // cannot be missed.
        Program.onFx(() -> { cancel.disableProperty().addListener(whenEnabled); return null; });
        try {
            SequenceProcessTask task = SequenceProcessRun.run("Delete Verifications", true, c -> { }).task();
            // waitDone returns the task's final state, which must be SUCCEEDED before the captured
            // title is compared with the task's own title.
            assertEquals(Worker.State.SUCCEEDED, SequenceProcessRun.waitDone(task));
            // shownTitle stays null if the cancel button was never enabled, so this also fails
            // when the task never showed as cancellable.
            assertEquals(Program.onFx(task::getTitle), shownTitle[0], "the cancellable task was shown with its cancel button");
            // waitFor's result is asserted, so a cancel button that stays enabled after the task
            // fails the test.
            assertTrue(Program.waitFor(cancel::isDisabled), "the pane goes back to idle");
        } finally {
            // Removing the listener in finally keeps it from firing in later tests even when an
            // assertion above failed.
            Program.onFx(() -> { cancel.disableProperty().removeListener(whenEnabled); return null; });
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void processLogListsTaskMessagesAndErrorDetails() throws Exception {
        Recordings.importNewProject("log " + System.nanoTime());
        // importNewProject makes three sequences, and its count message must appear in the process
        // log.
        assertTrue(Program.onFx(Ui::processLog).contains("3 sequences imported."));

        Path folder = Files.createTempDirectory("bs4-log");
        Recordings.writeCalls(folder.resolve("site/good.wav"), 192_000, 0.2);
        // The broken file is only 100 bytes written directly, so exactly one of the two files
        // fails, giving the "1 of 2" dialog below.
        Files.write(folder.resolve("site/broken.wav"), new byte[100]);
        int project = Recordings.createProject("broken " + System.nanoTime()).getId();
        // The import runs off the test thread so the test can answer the failure dialog meanwhile.
        // A checked exception from runImport is wrapped so the lambda compiles and is rethrown by
        // get.
        CompletableFuture<Void> imported = CompletableFuture.runAsync(() -> {
            try {
                Recordings.runImport(folder, project);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Ui.press(Ui.dialog("1 of 2 files failed to import"), "OK");
        // Joining the future with a two-minute limit makes a hanging import fail the test instead
        // of blocking it.
        imported.get(2, TimeUnit.MINUTES);

        // The process log is the node with id processlog on the fifth tab (index 4) of the main
        // tab pane.
        TreeTableView<CustomLogTableRow> log = (TreeTableView<CustomLogTableRow>) Program.onFx(() ->
                ((TabPane) Program.bean(Stage.class).getScene().lookup("#mainViewTabPane")).getTabs().get(4).getContent().lookup("#processlog"));
        // The row is matched by its message prefix and by the file name at its end, over every row
        // of the tree; orElseThrow fails the test when none matches.
        CustomLogTableRow failed = Program.onFx(() -> rows(log.getRoot()).filter(r -> r.messageProperty().getValue() != null
                && r.messageProperty().getValue().startsWith("Failed to import sequence") && r.messageProperty().getValue().endsWith("broken.wav"))
                .findFirst().orElseThrow());
        assertEquals(TaskLogLevel.ERROR, Program.onFx(() -> failed.logLevelProperty().getValue()));
        // The error row must carry a throwable, which is what shows as the error's details.
        assertNotNull(Program.onFx(() -> failed.throwableProperty().getValue()), "the error's details");
    }

    /**
     * Flattens the tree below item depth first, each child followed by its own descendants,
     * without item itself. Example: children A (with A1) and B give A, A1, B.
     */
    private static Stream<CustomLogTableRow> rows(TreeItem<CustomLogTableRow> item) {
        return item.getChildren().stream().flatMap(child -> Stream.concat(Stream.of(child.getValue()), rows(child)));
    }
}
