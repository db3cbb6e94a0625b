/*
 * Runs ExportHandler against a live PostgreSQL with the calls.sql resource and the CSV file
 * handler. It checks the rows written for two ids, and that a query resource supplier yielding
 * null is refused when the handler is built.
 */
package ch.wsl.batscope4.lib.export.file;

import ch.wsl.batscope4.lib.export.file.csv.CSVExportFileHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Needs the PostgreSQL server that .ci/run starts; -Dtest.postgres.url points elsewhere.
 */
class ExportHandlerTest {

    static Connection connect() throws Exception {
        // Without the property, this connects to port 55432 on localhost as user postgres.
        return DriverManager.getConnection(System.getProperty("test.postgres.url", "jdbc:postgresql://localhost:55432/postgres?user=postgres"));
    }

    @Test
    void exportsTheRowsOfTheIdsToCsv(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("calls.csv");
        try (Connection connection = connect()) {
            // The SQL is supplied as a resource URL found beside this test class.
            ExportHandler handler = new ExportHandler(() -> getClass().getResource("calls.sql"), new CSVExportFileHandler());
            handler.setPostbatConnection(connection);
            handler.setDestinationPath(csv);
            handler.performExport(List.of(3L, 7L));
        }
        // The rows come out as 7 then 3, not in the order the ids were passed, so the order is set
        // by the query; the header row comes first.
        assertEquals(List.of("call_id,duration_ms,name", "7,14,Call 7", "3,6,Call 3"), Files.readAllLines(csv));

        // The IllegalArgumentException comes from the constructor, before any export is attempted.
        assertThrows(IllegalArgumentException.class, () -> new ExportHandler(() -> null, new CSVExportFileHandler()));
    }
}
