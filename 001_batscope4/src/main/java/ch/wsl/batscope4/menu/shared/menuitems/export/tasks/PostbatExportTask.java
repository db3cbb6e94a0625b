/*
 * Runs a plugin exporter against the project database and then writes the WAV files it asks for.
 * buildTask wraps one code block in a database transaction, whose connection is captured in a
 * field, and in a project files transaction. That block makes the connection read-only without
 * auto-commit and configures the exporter. It then runs the pre, main and post export phases,
 * writing WAVs between main and post, commits, and restores the settings. The exporter, ids and
 * path must be set before the task runs.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.tasks;

import ch.wsl.batscope4.api.exportimport.exporter.Exporter;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javafx.stage.Window;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.commons.collections.MapUtils;

public final class PostbatExportTask extends ExportTask {

    /**
     * Filled by the database transaction callback in buildTask before the code block uses it.
     */
    private Connection connection;
    private final ProjectHashDirectory projectHashDirectory;
    private final SequenceDao sequenceDao;
    private Exporter postbatExporter;

    public PostbatExportTask(@Nonnull final TaskBuilder taskBuilder,
                             @Nonnull final EventBus eventBus,
                             @Nonnull final Window owner,
                             @Nonnull final ProjectHashDirectory projectHashDirectory,
                             @Nonnull final SequenceDao sequenceDao) {
        super(taskBuilder, eventBus, owner);
        updateTitle("Postbat Export");
        this.projectHashDirectory = projectHashDirectory;
        this.sequenceDao = sequenceDao;
    }

    /**
     * Read-only is always set back to false, not to its value before the export; only auto-commit
     * is restored from the saved value.
     */
    private static void resetConnectionParameters(@Nonnull final Connection connection, final boolean autoCommit) throws SQLException {
        connection.setReadOnly(false);
        connection.setAutoCommit(autoCommit);
    }

    private static void setConnectionParameters(@Nonnull final Connection connection) throws SQLException {
        connection.setReadOnly(true);
        connection.setAutoCommit(false);
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withDatabaseTransaction(con -> connection = con)
                .withProjectFilesTransaction()
                .withCode(() -> {
                    // Saved so the original auto-commit mode can be put back after the commit
                    // below.
                    final boolean autoCommit = connection.getAutoCommit();
                    setConnectionParameters(connection);
                    postbatExporter.setDestinationPath(exportPath);
                    postbatExporter.setPostbatConnection(connection);
                    postbatExporter.preExport();
                    // Copies the ids into a fresh ArrayList, so the exporter receives its own
                    // modifiable list rather than the caller's.
                    postbatExporter.performExport(new ArrayList<>(idsToExport));
                    exportWavs(postbatExporter.getWavsToExport());
                    postbatExporter.postExport();
                    connection.commit();
                    resetConnectionParameters(connection, autoCommit);
                });
    }

    public void setPostbatExporter(@Nonnull final Exporter postbatExporter) {
        this.postbatExporter = postbatExporter;
    }

    private void exportWavs(Map<Long, Path> sequenceIdstoPath) {
        // MapUtils.isEmpty is true for null as well as for an empty map, so an exporter that
        // returns no WAVs skips the loop.
        if (MapUtils.isEmpty(sequenceIdstoPath)) {
            return;
        }
        int i = 1;
        for (Map.Entry<Long, Path> entry : sequenceIdstoPath.entrySet()) {
            try {
                if (isCancelled()) {
                    return;
                }
                updateMessage("Exporting WAV " + i++ + "/" + sequenceIdstoPath.size());
                // Existing files are left untouched. With three entries where the second path
                // exists, the messages still run 1/3 to 3/3, but only two files are written. An
                // IOException on one entry is logged and the loop moves on to the next.
                if (!Files.exists(entry.getValue())) {
                    try (final AudioInputStream ais = projectHashDirectory.getSequenceAudioInputStream(sequenceDao.getSequence(entry.getKey()))) {
                        AudioSystem.write(ais, AudioFileFormat.Type.WAVE, entry.getValue().toFile());
                    }
                }
            } catch (IOException ioException) {
                taskLogger.error("Failed to export WAV", ioException);
            }

        }
    }
}
