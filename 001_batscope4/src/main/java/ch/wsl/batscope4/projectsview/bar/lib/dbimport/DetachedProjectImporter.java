/*
 * Imports a project from a directory of CSV dump files into a database over a JDBC connection. The
 * constructor checks that the dump directory is usable. importProject then fills an ordered list
 * of EntityImporter objects: range bases and species sets first, both inserted only when missing,
 * then the project row, then whatever EntityImporterFactory adds. The importers run in list order,
 * and progress is reported as one running row count across all tables.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbimport;

import ch.wsl.batscope4.filesystem.ProjectFile;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.LongConsumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class DetachedProjectImporter {
    private final Connection connection;
    private final File dumpDirectory;
    private Integer projectId;

    public DetachedProjectImporter(final ProjectFile projectFile, final Connection connection) {
        this.connection = connection;
        dumpDirectory = projectFile.getDetachDumpDirectory();
        dumpDirectoryCheck(dumpDirectory);
        projectId = null;
    }

    /**
     * Throws IllegalArgumentException when the directory is null, missing, not a directory or
     * unreadable; the message includes the path, or "null".
     */
    private static void dumpDirectoryCheck(@Nullable final File directory) {
        if (directory == null ||
                !directory.exists() ||
                !directory.isDirectory() ||
                !directory.canRead()) {
            throw new IllegalArgumentException(
                    "Could not find database dump .csv files in " + directory);
        }
    }

    private static ForeignKeyTranslator createProjectForeignKeyTranslator(final int projectId) {
        return new ProjectsIdTranslator(projectId);
    }

    /**
     * The sum of every importer's line count, which serves as the fixed total in every progress
     * notification.
     */
    private static long getTotalNumberOfRows(@Nonnull final Collection<EntityImporter> entityImporters) {
        return entityImporters.stream().mapToLong(EntityImporter::getNumberOfRows).sum();
    }

    /**
     * Uses the header row to address columns and returns project_name from the first data record;
     * cells holding the marker character are read as null.
     */
    public final String getDetachedProjectName() {
        try (final var csvParser = new CSVParser(
                new FileReader(new File(dumpDirectory, "projects.csv")),
                CSVFormat.DEFAULT.withHeader().withNullString("\u2400"))) {
            final List<CSVRecord> records = csvParser.getRecords();
            // Returns null for a file with a header but no data rows, just as for a read failure.
            return records.isEmpty() ? null : records.get(0).get("project_name");
        } catch (IOException ex) {
            return null;
        }
    }

    public final void importProject(final ImporterProgressObserver importerProgressObserver) {
        // List of all records of different types to insert in the after import
        final Collection<EntityImporter> entityImporters = new ArrayList<>(30);
        // Dependencies go in first because the list order is the import order, so their rows exist
        // before the project and its records reference them.
        importDependenciesOfProject(entityImporters);
        // When no projectId is set, the new project's importer doubles as the translator that maps
        // dump project ids to newly generated ids for the importers the factory adds.
        ForeignKeyTranslator projectTranslationMapProvider = (projectId == null) ?
                                                             createProject(entityImporters) :
                                                             createProjectForeignKeyTranslator(projectId);
        importRecords(entityImporters, projectTranslationMapProvider, importerProgressObserver);
    }

    private void importDependenciesOfProject(final Collection<EntityImporter> entityImporters) {
        // Insert if not exists: RangeBases || SpeciesSet

        final EntityImporter rangeBasesImporter = new EntityImporter(dumpDirectory, "range_bases", connection);
        entityImporters.add(rangeBasesImporter);
        rangeBasesImporter.addCustomType("range_bases_id", "ltree");
        rangeBasesImporter.setInsertOnlyIfNotExist();

        final EntityImporter speciesSetImporter = new EntityImporter(dumpDirectory, "species_sets", connection);
        entityImporters.add(speciesSetImporter);
        speciesSetImporter.setInsertOnlyIfNotExist();
        speciesSetImporter.addCustomType("species_set_taxonomy_version_ordpath", "ltree");
    }

    private EntityImporter createProject(final Collection<EntityImporter> entityImporters) {
        // Insert new project; its importer also serves as the project id translator
        final EntityImporter projectImporter = new EntityImporter(dumpDirectory, "projects", connection);
        entityImporters.add(projectImporter);
        // Setting the key also drops it from the inserted columns, so the database generates a
        // fresh id and the importer records the old-to-new mapping.
        projectImporter.setPrimaryKeyName("projects_id");
        projectImporter.addCustomType("species_set_taxonomy_version", "ltree");
        projectImporter.addCustomType("range_bases_id", "ltree");
        return projectImporter;
    }

    private void importRecords(
            final Collection<EntityImporter> entityImporters,
            final ForeignKeyTranslator projectTranslationMapProvider,
            final ImporterProgressObserver progressObserver) {
        EntityImporterFactory.addEntityImporters(entityImporters, connection, dumpDirectory,
                projectTranslationMapProvider);
        // Actual record/row import and insertion definition
        final long totalNumberOfRows = getTotalNumberOfRows(entityImporters);
        long totalRecordsOfTablesProcessed = 0L;
        // Run the import
        for (final EntityImporter entityImporter : entityImporters) {
            final int rowsInTable = entityImporter.getNumberOfRows();
            // Captured as a final copy for the lambda; for example, with line counts 40 and 60,
            // record 5 of the second table is reported as 45 of 100.
            final long counter = totalRecordsOfTablesProcessed;
            // A null progress observer yields a null consumer, and EntityImporter then skips
            // per-row notifications.
            final LongConsumer recordNumberObserver = Optional
                    .ofNullable(progressObserver)
                    .map(observer -> (LongConsumer) currentRecord -> observer.notify(
                            entityImporter.getTable(), counter + currentRecord, totalNumberOfRows))
                    .orElse(null);
            entityImporter.importRecords(recordNumberObserver);
            // Advances by the table's line count, not by the rows actually inserted, so the next
            // table starts from that offset.
            totalRecordsOfTablesProcessed += rowsInTable;
        }
    }

    @FunctionalInterface
    public interface ImporterProgressObserver {
        /**
         * rowNumber is cumulative across all tables, and totalRows is the sum of their line
         * counts.
         */
        void notify(final String table, long rowNumber, long totalRows);
    }
}
