/*
 * Marks the selected sequences for upload and records on each one which upload system it is meant
 * for. buildTask chains the steps on the TaskBuilder: a code step first resolves the UploadSystem
 * from the uploader, then a per-sequence step marks each eligible sequence and stores that system
 * on it. On success an UploadMarkedEvent is posted to the event bus. setUploader has to be called
 * before the task runs, because determineUploadSystem reads the uploader's name, version and
 * author.
 */
package ch.wsl.batscope4.sequencesview.processes.uploader.tasks;

import ch.wsl.batscope4.api.upload.Uploader;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystemRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.upload.UploadMarkedEvent;

import com.google.common.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class UploaderProcessTask extends SequenceProcessTask {

    private final UploadSystemRepository uploadSystemRepository;

    /**
     * Filled in by the code step when the task runs, not at construction; the per-sequence lambda
     * reads it, so that step must come after the code step.
     */
    private UploadSystem uploadSystem;
    /**
     * Null until setUploader is called.
     */
    private Uploader uploader;

    public UploaderProcessTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner,
            @Nonnull final UploadSystemRepository uploadSystemRepository
    ) {
        super(taskBuilder, eventBus, owner);
        this.uploadSystemRepository = uploadSystemRepository;
        updateTitle("Mark Sequences for Upload");
    }

    public void setUploader(
            @Nonnull final Uploader uploader
    ) {
        this.uploader = uploader;
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    @Override
    protected void buildTask(@Nonnull final TaskBuilder builder) {
        builder.withSuccessfulCode(() -> eventBus.post(new UploadMarkedEvent()))
                .withViewRefresh()
                .withDatabaseTransaction()
                .withCode(() -> uploadSystem = determineUploadSystem())
                .withPerSequenceOperation(
                        processableSequences,
                        "Marking Sequence for Upload",
                        taskLogger,
                        sequence -> {

                            // A sequence whose history forbids marking is skipped with a warning
                            // naming its id, and the run goes on with the other sequences.
                            if (sequence.processingHistory().canUpload()) {
                                sequence.processingHistory().performMarkUpload();

                                sequence.uploadSystem().set(uploadSystem);
                            } else {
                                taskLogger.warning(String.format(
                                        "Skipping sequence %d - Processing history does not allow operation.",
                                        sequence.getId()
                                ));
                            }
                        }
                );
    }

    /**
     * Builds a system from three uploader fields and a display name of the form "name @ version",
     * so an uploader named "X" with version "1.2" gives "X @ 1.2". It returns the object that
     * merge gives back, not the new instance, and that returned object is the one stored on the
     * sequences.
     */
    private UploadSystem determineUploadSystem() {
        final Map<String, String> params = new HashMap<>(3);
        params.put("name", uploader.getName());
        params.put("version", uploader.getVersion());
        params.put("author", uploader.getAuthor());

        final String name = String.format("%s @ %s", uploader.getName(), uploader.getVersion());

        final UploadSystem system = new UploadSystem(name, params);
        return uploadSystemRepository.merge(system);
    }
}
