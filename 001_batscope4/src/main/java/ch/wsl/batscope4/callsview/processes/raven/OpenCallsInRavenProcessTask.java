/*
 * Writes the audio of each selected call to its own temporary WAVE file, then hands the collected
 * files to the builder's open-in-Raven step. Both steps share the wavFiles list. The list is
 * passed to withOpenInRaven while it is still empty at build time, and it fills only as the
 * per-call operation runs.
 */
package ch.wsl.batscope4.callsview.processes.raven;

import ch.wsl.batscope4.callsview.processes.CallProcessTask;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import javafx.stage.Window;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class OpenCallsInRavenProcessTask extends CallProcessTask {

    private final ProjectHashDirectory projectHashDirectory;
    /**
     * Appended in call order, with one temp file for each call that was written successfully.
     */
    private final List<File> wavFiles = new LinkedList<>();

    public OpenCallsInRavenProcessTask(@Nonnull final ProjectHashDirectory projectHashDirectory,
                                       @Nonnull final TaskBuilder taskBuilder,
                                       @Nonnull final EventBus eventBus,
                                       @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.projectHashDirectory = projectHashDirectory;
        updateTitle("Open in Editor");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withPerCallOperation(processableCalls, "Collecting Call sound files", call ->  {
                        // The try-with-resources block closes the audio stream even when writing
                        // fails. Any failure, including temp file creation, is rethrown as
                        // BatScopeTaskException with its cause kept.
                        try (AudioInputStream ais = projectHashDirectory.getCallAudioInputStream(call)) {
                            final File tmpFile = Files.createTempFile("call_", ".wav").toFile();
                            AudioSystem.write(ais, AudioFileFormat.Type.WAVE, tmpFile);
                            wavFiles.add(tmpFile);
                        } catch (Exception e) {
                            throw new BatScopeTaskException("Failed to write call temp file", e);
                        }
                })
                .withOpenInRaven(wavFiles);
    }

    @Override
    public boolean isCancellable() {
        // Unlike deletion, this task can be cancelled while the files are being collected.
        return true;
    }
}
