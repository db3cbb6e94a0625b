/*
 * Dumps one project's rows from a fixed set of tables into CSV files, using PostgreSQL COPY ... TO
 * STDOUT streamed through the JDBC driver's CopyManager. Each CopyTask supplies an SQL template,
 * which gets the project id, and the file it writes inside the project's detach dump directory.
 * writeToCsvFiles prepares that directory. doForEachCopyTask then runs the tasks one after another
 * and reports progress after each one.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy;

import ch.wsl.batscope4.filesystem.ProjectFile;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.CallTypesCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.CallsAutoClassificationsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.CallsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.CallsStatisticsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.CategoriesCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.ClassifierSystemsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.CollectionsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.CopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.CutterSystemsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.InspectionSystemsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.ProjectsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.RangeBasesCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.RawClassificationsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.SequencesAutoClassificationsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.SequencesCategoriesCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.SequencesCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.SequencesVerificationsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.SpeciesSetCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.TaxonsCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.TaxonsRangesCopyTask;
import ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks.UploadSystemsCopyTask;
import ch.wsl.batscope4.projectsview.project.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.BiConsumer;

import javax.annotation.Nonnull;

import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceUtils;

public final class BatScopeCopyManager {

	/**
	 * Format clause appended to every COPY: CSV with a header row and a Unicode-escaped NULL
	 * marker.
	 */
	private static final String COPY_FILE_FORMAT_SQL = "CSV HEADER NULL U&'\\2400'";
	private static final Logger logger = LoggerFactory.getLogger(BatScopeCopyManager.class);
	/**
	 * A HashSet, so the order in which tables are dumped is not defined.
	 */
	private final Collection<CopyTask> copyTasks = new HashSet<>();
	private final CopyManager manager;

	public BatScopeCopyManager(@Nonnull final Connection connection) throws SQLException {
		// getTargetConnection strips any Spring proxy around the connection, and unwrap reaches
		// the PostgreSQL driver connection that CopyManager requires.
		final BaseConnection baseConnection = DataSourceUtils.getTargetConnection(connection).unwrap(BaseConnection.class);
		manager = new CopyManager(baseConnection);
		init();
	}

	private void init() {
		copyTasks.add(new CallsAutoClassificationsCopyTask());
		copyTasks.add(new CallsCopyTask());
		copyTasks.add(new CallsStatisticsCopyTask());
		copyTasks.add(new CallTypesCopyTask());
		copyTasks.add(new CategoriesCopyTask());
		copyTasks.add(new ClassifierSystemsCopyTask());
		copyTasks.add(new CollectionsCopyTask());
		copyTasks.add(new CutterSystemsCopyTask());
		copyTasks.add(new InspectionSystemsCopyTask());
		copyTasks.add(new ProjectsCopyTask());
		copyTasks.add(new RangeBasesCopyTask());
		copyTasks.add(new RawClassificationsCopyTask());
		copyTasks.add(new SequencesAutoClassificationsCopyTask());
		copyTasks.add(new SequencesCategoriesCopyTask());
		copyTasks.add(new SequencesCopyTask());
		copyTasks.add(new SequencesVerificationsCopyTask());
		copyTasks.add(new SpeciesSetCopyTask());
		copyTasks.add(new TaxonsCopyTask());
		copyTasks.add(new TaxonsRangesCopyTask());
		copyTasks.add(new UploadSystemsCopyTask());
	}

	public void writeToCsvFiles(
			@Nonnull final Project project,
			@Nonnull final BiConsumer<Integer, Integer> updateProgress) throws IOException, SQLException {
		final ProjectFile projectFile = project.getProjectFile();
		projectFile.prepareDetachDumpDirectory();
		// The id enters each SQL template as a decimal string; project 42 becomes "42".
		final String id = Integer.toString(project.getId());
		doForEachCopyTask(
				updateProgress,
				copyTask -> writeToCsvFile(
						copyTask.newFile(projectFile.getDetachDumpDirectory()),
						copyTask.formatSqlTemplate(id)));
	}

	private void doForEachCopyTask(
			@Nonnull final BiConsumer<Integer, Integer> updateProgress,
			final CopyTaskConsumer copyTaskConsumer) throws IOException, SQLException {
		// With 20 tasks the callback sees (0,20), then (1,20) up to (20,20): one call before any
		// work and one after each task. An exception from a task ends the loop before that task's
		// progress is reported.
		final int totalWork = copyTasks.size();
		int progress = 0;
		updateProgress.accept(progress, totalWork);
		for (final CopyTask task : copyTasks) {
			copyTaskConsumer.accept(task);
			progress++;
			updateProgress.accept(progress, totalWork);
		}
	}

	private void writeToCsvFile(
			@Nonnull final File outFile,
			@Nonnull final String sql) throws SQLException, IOException {
		try (final FileOutputStream outputStream = new FileOutputStream(outFile)) {
			// For a template such as SELECT * FROM t the statement reads COPY (SELECT * FROM t) TO
			// STDOUT, followed by the format clause.
			final String fullSQL = new StringBuilder()
					.append("COPY (").append(sql).append(") TO STDOUT ")
					.append(COPY_FILE_FORMAT_SQL)
					.toString();
			logger.debug("Dumping table with SQL ({}) into file {}", fullSQL, outFile);
			// Streams the server's COPY output into the file. Try-with-resources closes the stream
			// even if the copy fails, and whatever was already written stays in the file.
			manager.copyOut(fullSQL, outputStream);
		}
	}

	@FunctionalInterface
	interface CopyTaskConsumer {
		void accept(CopyTask task) throws IOException, SQLException;
	}

}
