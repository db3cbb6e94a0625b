/*
 * Writes the rows of an executed query's result set to a destination file.
 */
package ch.wsl.batscope4.lib.export.file;

import java.nio.file.Path;
import java.sql.ResultSet;

import javax.annotation.Nonnull;

public interface ExportFileHandler {
	void exportToFile(@Nonnull Path destinationPath, @Nonnull ResultSet resultSet);
}
