/*
 * Writes a result set to a file as Excel-style CSV, creating or overwriting it. The header row
 * comes from the result set's column labels.
 */
package ch.wsl.batscope4.lib.export.file.csv;

import ch.wsl.batscope4.lib.export.file.ExportFileHandler;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Nonnull;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class CSVExportFileHandler implements ExportFileHandler {
	@Override
	public void exportToFile(@Nonnull Path destinationPath, @Nonnull ResultSet resultSet) {
		try (FileWriter writer = new FileWriter(destinationPath.toFile())) {
			try (
					final CSVPrinter csvPrinter = new CSVPrinter(
							writer,
							CSVFormat.EXCEL.withHeader(resultSet.getMetaData()))
			) {
				// printRecords advances the cursor through every remaining row and writes one CSV
				// record per row. The nested try closes the printer before the writer.
				csvPrinter.printRecords(resultSet);
			}
		} catch (IOException ex) {
			throw new RuntimeException("Couldn't write CSV file", ex);
		} catch (SQLException ex) {
			throw new RuntimeException("Couldn't read records from database", ex);
		}
	}
}
