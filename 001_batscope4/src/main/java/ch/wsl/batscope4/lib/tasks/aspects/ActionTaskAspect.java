/*
 * Task aspect that lists the given WAV files in a tab-separated file: for each file that exists on
 * disk it writes one line with the Action property and the absolute path, or the path alone when
 * the action is list. Files and kind must be set through setWavFiles before run. A failure while
 * writing is shown as an error alert on the JavaFX thread, and the chain still continues.
 */
package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.context.TaskContext;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Allows a user specific action for selected WAV files.
 * The action is taken from the generic property "Action". Each existing WAV file
 * is written, prefixed with the action, to a "&lt;kind&gt;_action.csv" file;
 * the action "list" writes the file paths only.
 *
 * @see PlatformUtils.GenericProperties
 */
public final class ActionTaskAspect extends TaskAspect {

    private final BatScopeConfigManager batScopeConfigManager;
    private final Window window;
    private List<File> wavFiles = new ArrayList<>();
    private String wavKind = "";

    public ActionTaskAspect(@Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final Window window) {
        this.batScopeConfigManager = batScopeConfigManager;
        this.window = window;
    }

    public void setWavFiles(final List<File> WavFiles, final String WavKind) {
        this.wavFiles = WavFiles;
        this.wavKind = WavKind;
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {

        String action = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.Action);

        // When the Action property is missing, run returns here without calling nextAspect, so no
        // later aspect in the chain runs.
        if (action == null)
            return;

        try {
            taskContext.updateMessage(action);
            String propFile = "generic.properties";
            // The replace call swaps the whole string, so the file is named wavKind plus
            // _action.csv and is resolved against the working directory, e.g. kind abc gives
            // abc_action.csv.
            try (FileWriter fw = new FileWriter(propFile.replace(propFile,wavKind + "_action.csv"))) {
                for (File wf : wavFiles) {
                    if (wf.exists()) {
                        if (!"list".equals(action)) // simple list without action
                            fw.write(action + "\t");
                        fw.write(wf.getAbsolutePath());
                        fw.write(System.lineSeparator());
                    }
                }
            }
        } catch (Exception e) {
            Platform.runLater(() -> {
                final Alert alert = new Alert(Alert.AlertType.ERROR, e.getMessage());
                alert.setTitle("Action Error");
                alert.setHeaderText("Could not launch action.");
                alert.initOwner(window);
                alert.showAndWait();
            });
        }

        nextAspect(taskContext);
    }
}
