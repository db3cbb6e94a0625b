/*
 * The test starts a second JVM with this class as its main class, a new temporary user path and
 * the same class path, and sends that JVM's output to a log file. In that JVM, main starts a
 * daemon thread that queues pressQuit on the FX thread every half second, then runs Main.main.
 * Once the workspaces dialog shows, pressQuit prints a marker and fires the dialog's CANCEL_CLOSE
 * button. The test polls the log for the marker and then expects the process to exit with status
 * 0.
 */
package ch.wsl.batscope4.workspaces;

import ch.wsl.batscope4.main.Main;
import ch.wsl.batscope4.testutil.Program;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Quit in the workspace dialog ends the program's process. The program runs in a JVM of
 * its own, started through Main.main; the main method below presses Quit there once the dialog
 * shows, as a user does.
 */
class WorkspacesQuitTest {

    /**
     * Printed by the child just before it fires Quit; the parent looks for it in the log.
     */
    private static final String PRESSED = "Quit pressed";

    @Test
    void quitInTheWorkspaceDialogEndsTheProcess() throws Exception {
        Path log = Files.createTempFile("bs4-quit", ".log");
        // Runs the current JDK's java binary with a fresh temporary batscope4.userPath and the
        // test class path; stderr is merged into the log.
        Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dbatscope4.userPath=" + Files.createTempDirectory("bs4-user"),
                "-cp", System.getProperty("java.class.path"), WorkspacesQuitTest.class.getName())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try {
            long end = System.currentTimeMillis() + 120_000;
            // Polling stops on the marker, on the child's exit or after two minutes, whichever
            // comes first.
            while (!Files.readString(log).contains(PRESSED) && program.isAlive() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            // The whole log is the failure message, so a child that died early shows its output.
            assertTrue(Files.readString(log).contains(PRESSED), Files.readString(log));
            assertTrue(program.waitFor(20, TimeUnit.SECONDS), "the program still runs 20 s after Quit");
            assertEquals(0, program.exitValue());
        } finally {
            // Kills the child whether or not it ended, so a failed test leaves no program running.
            program.destroyForcibly();
        }
    }

    /** The program, with a thread that presses the workspace dialog's Quit button once it shows. */
    public static void main(String[] args) {
        Thread presser = new Thread(() -> {
            while (true) {
                try {
                    // Platform.runLater throws IllegalStateException until Main.main has started
                    // the JavaFX toolkit.
                    Platform.runLater(WorkspacesQuitTest::pressQuit);
                } catch (IllegalStateException toolkitNotStarted) {
                    // tried again below
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so this thread cannot keep the child JVM alive after Quit.
        presser.setDaemon(true);
        presser.start();
        Main.main(args);
    }

    private static void pressQuit() {
        // A null from Program.workspacesDialog means nothing is pressed this round. The marker is
        // printed before the button fires, so it is in the log even if the process ends at once.
        Optional.ofNullable(Program.workspacesDialog())
                .ifPresent(pane -> pane.getButtonTypes().stream()
                        .filter(type -> type.getButtonData() == ButtonBar.ButtonData.CANCEL_CLOSE).findFirst()
                        .ifPresent(quit -> {
                            System.out.println(PRESSED);
                            ((Button) pane.lookupButton(quit)).fire();
                        }));
    }
}
