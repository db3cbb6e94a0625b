/*
 * Writes the audio of each selected call to its own temporary WAV file, then runs an action on the
 * whole list of files under the label "Calls". The builder first steps through the calls one by
 * one, reading each call's audio from the project hash directory. Afterwards it passes the
 * collected files on, so the action depends on the per-call step having filled wavFiles first. The
 * task reports that it cannot be cancelled.
 */
package ch.wsl.batscope4.callsview.processes.action;

import ch.wsl.batscope4.callsview.call.Call;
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

public final class AudiofileActionProcessTask extends CallProcessTask {
    private final ProjectHashDirectory projectHashDirectory;
    /**
     * This same list object is handed to withAction while buildTask runs, before any call has been
     * processed. The per-call step then fills the very list the action receives.
     */
    private final List<File> wavFiles = new LinkedList<>();

    AudiofileActionProcessTask(@Nonnull final ProjectHashDirectory projectHashDirectory,
                               @Nonnull final TaskBuilder taskBuilder,
                               @Nonnull final EventBus eventBus,
                               @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.projectHashDirectory = projectHashDirectory;
        // The title matches the name the matching process shows.
        updateTitle("List");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withPerCallOperation(processableCalls, "Collecting Call sound files", call -> {
                    try (final AudioInputStream ais = projectHashDirectory.getCallAudioInputStream(call)) {
                        // Each call gets a distinct file named call_ plus a generated part plus
                        // .wav in the default temporary directory.
                        final File tmpFile = Files.createTempFile("call_", ".wav")
                                .toFile();
                        AudioSystem.write(ais, AudioFileFormat.Type.WAVE, tmpFile);
                        wavFiles.add(tmpFile);
                    } catch (final Exception exception) {
                        throw new BatScopeTaskException("Failed to write call temp file", exception);
                    }
                })
                .withAction(wavFiles, "Calls");
    }

    @Override
    public boolean isCancellable() {
        return false;
    }
}
