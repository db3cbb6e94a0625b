/*
 * Uploads marked audio sequences one at a time on a background JavaFX Service. The constructor
 * defines a task that keeps querying the database for the next pending sequence. For each one it
 * finds the uploader plugin named by the sequence's upload system, sends the sequence audio with
 * the registered user's credentials, records the outcome in the processing history and posts log
 * events to the EventBus. The service is restarted at construction and again whenever an
 * UploadMarkedEvent arrives, and uploadingBinding exposes whether a run is in progress.
 */
package ch.wsl.batscope4.upload;

import ch.wsl.batscope4.api.upload.Uploader;
import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.credentials.User;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.processlogview.eventbus.events.TaskExecutionLogEvent;
import ch.wsl.batscope4.processlogview.log.ExecutionIdentifier;
import ch.wsl.batscope4.processlogview.log.MainTaskLogEvent;
import ch.wsl.batscope4.processlogview.log.SubTaskLogEvent;
import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.sql.Connection;
import java.util.Optional;

import javafx.beans.value.ObservableBooleanValue;
import javafx.concurrent.Service;
import javafx.concurrent.Task;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;

public class UploadHandler {

    private final Service<Void> uploadService;

    public UploadHandler(
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final PluginRepository pluginRepository,
            @Nonnull final ProjectHashDirectory projectHashDirectory,
            @Nonnull final DataSource dataSource,
            @Nonnull final EventBus eventBus,
            @Nonnull final BatScopeConfigManager batScopeConfigManager
    ) {

        final JdbcTemplate jdbc = new JdbcTemplate(dataSource);

        // Selects the lowest sequences_id whose processing history has bit 7 set and bit 8 clear;
        // LIMIT 1 means each loop pass handles one sequence.
        final String getMarkedUpload =
                "SELECT sequences_id "
                        + "FROM sequences WHERE "
                        + "NOT processing_history_test_bit(processing_history, 8) AND "
                        + "processing_history_test_bit(processing_history, 7) "
                        + "ORDER BY sequences_id "
                        + "LIMIT 1;";

        uploadService = new Service<Void>() {

            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {

                    @Override
                    protected Void call() {
                        final TaskExecutionLogEvent taskExecutionStartedEvent = new TaskExecutionLogEvent(
                                new MainTaskLogEvent("Upload", new ExecutionIdentifier(-1), TaskLogLevel.INFO, "", null)
                        );
                        eventBus.post(taskExecutionStartedEvent);
                        // The loop ends on cancellation or once no pending sequence is left; it
                        // only moves on if performUploadDone changes the processing history so the
                        // query stops returning the same id.
                        while (!isCancelled()) {
                            // The extractor yields the id of the single row, or null when no row
                            // matches.
                            final Long sequenceId = jdbc.query(
                                    getMarkedUpload,
                                    rs -> rs.next() ? rs.getLong(1) : null
                            );

                            if (sequenceId == null) {
                                break;
                            }
                            final Sequence sequence = sequenceDao.getSequence(sequenceId);
                            // The uploader is chosen by name: the first plugin whose getName
                            // equals the sequence's name parameter is used.
                            final String uploaderName = sequence.uploadSystem().get().getParameters().get("name");
                            final Optional<Uploader> uploaderOptional = pluginRepository.collectUploaders()
                                    .stream()
                                    .filter(uploader -> uploader.getName().equals(uploaderName))
                                    .findFirst();

                            boolean wasUploadSuccessful = false;
                            Exception error = null;

                            if (uploaderOptional.isPresent()) {
                                // Both the connection and the audio stream are closed when the
                                // upload returns or throws; any exception is kept as the error and
                                // counts as a failed upload.
                                try (
                                        final Connection connection = DataSourceUtils.getConnection(dataSource);
                                        final AudioInputStream ais = projectHashDirectory.getSequenceAudioInputStream(sequence)
                                ) {
                                    final User user = batScopeConfigManager.getCredentialsConfigManager().getRegisteredUser();
                                    wasUploadSuccessful = uploaderOptional.get().performUpload(
                                            sequence.getId(),
                                            ais,
                                            user.getName(),
                                            user.getEmail(),
                                            user.getKey(),
                                            connection
                                    );
                                } catch (Exception e) {
                                    error = e;
                                }
                            } else {
                                error = new IllegalStateException("Uploader not found!");
                            }

                            // Called for both success and failure, including a missing uploader,
                            // so a failed sequence is still recorded.
                            sequence.processingHistory().performUploadDone(wasUploadSuccessful);
                            if (wasUploadSuccessful) {
                                eventBus.post(new TaskExecutionLogEvent(
                                        new SubTaskLogEvent(new ExecutionIdentifier(-1), TaskLogLevel.INFO, "Uploaded sequence " + sequenceId, null)
                                ));
                            } else {
                                eventBus.post(new TaskExecutionLogEvent(
                                        new SubTaskLogEvent(new ExecutionIdentifier(-1), TaskLogLevel.ERROR, "Failed to upload sequence " + sequenceId, error)
                                ));
                            }
                        }
                        return null;
                    }
                };
            }
        };

        uploadService.restart();
    }

    @Subscribe
    public void recordUploadMarkedEvent(final UploadMarkedEvent uploadMarkedEvent) {
        // JavaFX requires Service methods to run on the FX application thread, and restart cancels
        // a run in progress before starting a new one, so newly marked sequences are picked up.
        PlatformUtils.runOnFxApplicationThread(uploadService::restart);
    }

    /**
     * True while the upload task is running, for binding UI state.
     */
    public ObservableBooleanValue uploadingBinding() {
        return uploadService.runningProperty();
    }
}
