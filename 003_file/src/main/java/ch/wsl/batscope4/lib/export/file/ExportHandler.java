/*
 * Runs an export SQL statement against a database and hands the resulting rows to an
 * ExportFileHandler. The statement text is read from a resource when the handler is built, and
 * override can replace it. performExport binds the given IDs as a bigint array to the statement's
 * first parameter. setPostbatConnection and setDestinationPath must be called before
 * performExport, because both fields start unset.
 */
package ch.wsl.batscope4.lib.export.file;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.io.IOUtils;

public class ExportHandler {
	private final ExportFileHandler exportFileHandler;

	private Connection connection;
	private Path destinationPath;
	private String sqlCommand;

	public ExportHandler(@Nonnull ExportSQLResourceFileProvider sqlResourceFileProvider, @Nonnull ExportFileHandler exportFileHandler) {
		this.exportFileHandler = exportFileHandler;

		try {
			final URL resource = sqlResourceFileProvider.provideSQLResourceFile();
			if (resource == null)
				throw new IllegalArgumentException("Could not find .sql resource file to run");

			// The whole resource is read as UTF-8 text and used as a single statement; a null URL
			// stops construction with IllegalArgumentException.
			sqlCommand = IOUtils.toString(
					resource,
					"UTF-8"
			);
		} catch (IOException ex) {
			throw new RuntimeException("Couldn't read export SQL Statement from resource " + sqlResourceFileProvider.provideSQLResourceFile(), ex);
		}
	}

	public void setDestinationPath(@Nonnull Path destinationPath) {
		this.destinationPath = destinationPath;
	}

	public void override(@Nonnull String SQLCommand) {
		this.sqlCommand = SQLCommand;
	}

	public void setPostbatConnection(@Nonnull Connection connection) {
		this.connection = connection;
	}

	public void performExport(@Nonnull List<? extends Number> idsToExport) {
		// An empty statement, for example one set by override(""), is rejected before any database
		// call.
		if ("".equals(sqlCommand)) throw new RuntimeException("Could not find SQL statements to run");

		// TODO Unclear if this is a hearty way of doing it.
		try (PreparedStatement stmt = this.connection.prepareStatement(this.sqlCommand)) {
			// Insert into array where needed
			stmt.setArray(1, this.connection.createArrayOf("bigint", idsToExport.toArray(new Number[0])));

			stmt.execute();

			// The result set is passed on while the statement is still open, because closing the
			// statement at the end of the try also closes its result set.
			exportFileHandler.exportToFile(destinationPath, stmt.getResultSet());
		} catch (SQLException ex) {
			throw new RuntimeException("Couldn't run export SQL Statement", ex);
		}
	}
}
