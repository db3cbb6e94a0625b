/*
 * Task aspect that passes all configured WAV files to the Raven launcher in one call and then
 * continues with the next aspect. A RavenLaunchException does not fail the task: it is shown as an
 * error alert owned by the given window, queued on the JavaFX thread, and processing goes on.
 * Other exceptions from the launcher propagate out of run.
 */
package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;
import ch.wsl.batscope4.util.raven.RavenLaunchException;
import ch.wsl.batscope4.util.raven.RavenLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Allows to open the given WAV files in Raven.
 */
public final class OpenInRavenTaskAspect extends TaskAspect {

    private final RavenLauncher ravenLauncher;
    private final Window window;
    /**
     * Starts as an empty list, so running without setWavFiles passes an empty array to the
     * launcher.
     */
    private List<File> wavFiles = new ArrayList<>();

    public OpenInRavenTaskAspect(@Nonnull final RavenLauncher ravenLauncher, @Nonnull final Window window) {
        this.ravenLauncher = ravenLauncher;
        this.window = window;
    }

    public void setWavFiles(final List<File> wavFiles) {
        this.wavFiles = wavFiles;
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        taskContext.updateMessage("Starting Raven");
        try {
            ravenLauncher.open(wavFiles.toArray(new File[0]));
        } catch (RavenLaunchException ex) {
            Platform.runLater(() -> {
                final Alert alert = new Alert(Alert.AlertType.ERROR, ex.getMessage());
                alert.setTitle("Raven Launch Error");
                alert.setHeaderText("Could not launch Raven.");
                alert.initOwner(window);
                alert.showAndWait();
            });
        }
        nextAspect(taskContext);
    }
}
