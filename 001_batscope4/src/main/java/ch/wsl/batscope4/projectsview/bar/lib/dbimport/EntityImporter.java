package ch.wsl.batscope4.projectsview.bar.lib.dbimport;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.LongConsumer;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports entity records (or rows) from a single .csv database detach dump file to a database via JDBC.
 * It is created specifically to import a database detach dump consisting of multiple .csv files.
 * It is hence assumed that...
 * <ul>
 * <li>columns whose type cannot be determined from the database need to be explicitly stated
 * via {@link #addCustomType(String, String)}.</li>
 * <li>the underlying primary key is an auto increment primary key.</li>
 * </ul>
 */
public class EntityImporter implements ForeignKeyTranslator {

    /**
     * Number of rows per executeBatch; also the initial capacity of the per-batch collections.
     */
    private static final int BATCH_SIZE = 1_000;
    private static final Logger logger = LoggerFactory.getLogger(EntityImporter.class.getName());

    // The translators of foreign keys, keyed by the primary key name they translate
    protected final Map<String, ForeignKeyTranslator> foreignKeyTranslators = new HashMap<>(BATCH_SIZE);
    /**
     * Maps column name to SQL type, read from information_schema and overridden by addCustomType;
     * it drives the casts in the generated SQL.
     */
    private final Map<String, String> columnTypesMap;
    /**
     * Header order, which is also the placeholder and parameter order. setPrimaryKeyName removes
     * the key column from it.
     */
    private final List<String> columns;
    private final File csvFile;
    private final CSVParser csvParser;
    private final int numberOfRows;
    /**
     * Old primary keys of the pending batch, in the order their rows were added.
     */
    private final Collection<Long> oldPrimaryKeysInBatchList = new ArrayList<>(BATCH_SIZE);
    private final Connection sqlConnection;
    private final String table;
    /**
     * Maps an old primary key from the dump to the key in the target database.
     */
    private final Map<Long, Long> translationMap = new HashMap<>(BATCH_SIZE);
    // If set, an extra checkPreparedStatement will execute an SQL select
    private boolean insertOnlyIfNotExist;
    private String primaryKeyName;

    /**
     * Translators are keyed by their primary key name, so a later translator for the same key
     * replaces an earlier one. The file is read twice: once to count lines and once by the parser.
     */
    public EntityImporter(final File dumpDirectory,
                          final String table,
                          final Connection sqlConnection,
                          final ForeignKeyTranslator... foreignKeyTranslators) {
        this.csvFile = new File(dumpDirectory, table + ".csv");
        this.table = table;
        this.sqlConnection = sqlConnection;
        for (ForeignKeyTranslator translationMapProvider : foreignKeyTranslators) {
            this.foreignKeyTranslators.put(translationMapProvider.getPrimaryKeyName(), translationMapProvider);
        }
        this.numberOfRows = calcNumberOfRows(this.csvFile);
        try {
            this.csvParser = CSVParser.parse(
                    this.csvFile,
                    StandardCharsets.UTF_8,
                    CSVFormat.DEFAULT.withHeader().withNullString("\u2400"));
        } catch (IOException ex) {
            throw new IllegalArgumentException("Could not read CSV for importing to DB", ex);
        }
        this.columns = new ArrayList<>(this.csvParser.getHeaderMap().keySet());
        try {
            this.columnTypesMap = getColumnTypes();
        } catch (SQLException ex) {
            throw new IllegalStateException("Could not determine row types of datable table");
        }
    }

    /**
     * Counts line terminators: "h\na\nb\n" gives 3, while "h\na\nb" gives 2. The header line is
     * included.
     */
    private static int calcNumberOfRows(final File file) {
        try (final var lnr = new LineNumberReader(new FileReader(file))) {
            lnr.skip(Long.MAX_VALUE);
            return lnr.getLineNumber();
        } catch (IOException ex) {
            throw new IllegalStateException("Could not determine line count", ex);
        }
    }

    /**
     * Matches on table name only, so if several schemas hold the table, the later row for a column
     * wins.
     */
    private Map<String, String> getColumnTypes() throws SQLException {
        PreparedStatement stmt = sqlConnection.prepareStatement(
                "SELECT column_name, data_type FROM information_schema.columns WHERE table_name = ?");
        try (stmt) {
            stmt.setString(1, table);
            ResultSet columnTypes = stmt.executeQuery();
            try (columnTypes) {
                Map<String, String> columnToTypeMap = new HashMap<>();
                while (columnTypes.next()) {
                    String column = columnTypes.getString("column_name");
                    String type = columnTypes.getString("data_type");
                    columnToTypeMap.put(column, type);
                }
                return columnToTypeMap;
            }
        }
    }

    /**
     * Inserts the records of the .csv file into the database table.
     */
    public final void importRecords(final LongConsumer recordNumberObserver) {
        // Both statements are built from the columns and types as they stand at this call.
        final String insertSql = buildInsertPreparedStatement();
        try (final PreparedStatement insertStatement =
                     sqlConnection.prepareStatement(insertSql, Statement.RETURN_GENERATED_KEYS)) {

            // Inserts happen only if specified the record does not already exist for this import type
            if (insertOnlyIfNotExist) {
                final String checkSql = buildCheckPreparedStatement();
                try (final PreparedStatement checkStatement = sqlConnection.prepareStatement(checkSql)) {
                    iterateRecords(insertStatement, checkStatement, recordNumberObserver);
                }
            }
            iterateRecords(insertStatement, null, recordNumberObserver);
        } catch (SQLException ex) {
            throw new RuntimeException("Could not execute sql", ex);
        }
    }

    /**
     * For example, columns a and b with a typed integer give INSERT INTO t ("a", "b") VALUES
     * ((?)::integer, ?).
     */
    private String buildInsertPreparedStatement() {
        final String columnsSqlString = columns.stream()
                .map(EntityImporter::quoteIdentifier)
                .collect(Collectors.joining(", "));
        final String[] valuesPlaceholders = columns.toArray(new String[0]);
        Arrays.setAll(valuesPlaceholders, i -> getCastedParameter(columns.get(i)));
        final String valuesPlaceholdersSqlString = String.join(", ", valuesPlaceholders);
        return String.format("INSERT INTO %s (%s) VALUES (%s)", table, columnsSqlString, valuesPlaceholdersSqlString);
    }

    /**
     * Embedded quotes are doubled: a"b becomes "a""b".
     */
    private static String quoteIdentifier(final String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Parameters are bound as strings and cast in SQL; a column with no known type gets an uncast
     * placeholder.
     */
    private String getCastedParameter(final String columnName) {
        final String columnType = columnTypesMap.get(columnName);
        if (columnType == null) {
            return "?";
        }
        return "(?)::" + columnType;
    }

    private String buildCheckPreparedStatement() {
        final var builder = new StringBuilder();
        // "WHERE true" lets every condition begin with AND. A null field compared with = is
        // unknown, so a row with any null value is never found and is inserted.
        builder.append("SELECT ").append(primaryKeyName).append(" FROM ").append(table).append(" WHERE true ");
        for (final var columnToCheck : columns) {
            builder.append(" AND ")
                    .append(quoteIdentifier(columnToCheck))
                    .append(" = ")
                    .append(getCastedParameter(columnToCheck));
        }
        return builder.toString();
    }

    /**
     * The provided rowProcessedObserver will directly consume the parsed <code>lineNumber</code>
     * of a processed row.
     * It may happen that this might not equal the parsed <code>numberOfRecords</code>
     * due to invalid or erroneous rows.
     *
     * @param insertStatement  The statement this iteration builds up the batch for
     * @param checkStatement   Optional statement (when insertOnlyIfNotExist) to check whether to insert or not
     * @param rowProcessedObserver A Function to observe when a row is directly processed, may be <code>null</code>
     */
    private void iterateRecords(
            final PreparedStatement insertStatement,
            final PreparedStatement checkStatement,
            final LongConsumer rowProcessedObserver) throws SQLException {
        try {
            var csvRecordIterator = this.csvParser.iterator();
            int currentBatchSize = 0;
            boolean batchPending = false;
            while (csvRecordIterator.hasNext()) {
                final CSVRecord currentRecord = csvRecordIterator.next();
                // Rows whose field count differs from the header are logged and skipped, but they
                // still advance currentBatchSize.
                if (!currentRecord.isConsistent()) {
                    logger.warn(
                            "Inconsistent row encountered in {}:{}",
                            this.csvFile,
                            currentRecord.getRecordNumber());
                } else {
                    // Execute the check to verify whether to insert / skip this record or not
                    final boolean insertRequired = checkInsertRequired(checkStatement, currentRecord);
                    if (insertRequired) {
                        // Queues the row unless it is the last record or the counter has reached
                        // BATCH_SIZE. With every row inserted, the first flush sends 1001 rows and
                        // later flushes send 1000.
                        final boolean queueToBatch = csvRecordIterator.hasNext() && currentBatchSize < BATCH_SIZE;
                        executeInsert(insertStatement, currentRecord, queueToBatch);
                        batchPending = queueToBatch;
                        // Returns the counter to 0 after a flush at BATCH_SIZE and leaves it
                        // unchanged otherwise.
                        currentBatchSize %= BATCH_SIZE;
                        if (rowProcessedObserver != null) {
                            // Parser record numbers start at 1 after the header; only inserted
                            // rows are reported.
                            rowProcessedObserver.accept(currentRecord.getRecordNumber());
                        }
                    }
                }
                currentBatchSize++;
            }
            if (batchPending) {
                flushPendingBatch(insertStatement);
            }
        } finally {
            // The parser is closed even when an insert or a check fails.
            try {
                this.csvParser.close();
            } catch (IOException ex) {
                throw new IllegalStateException("Could't close CSVParser for '" + this.csvFile + "'", ex);
            }
        }
    }

    private boolean checkInsertRequired(final PreparedStatement checkStatement,
                                        final CSVRecord record) throws SQLException {
        // Without a check statement every record is inserted.
        if (checkStatement == null) {
            return true;
        }
        // This is a no-op when the key is null or was already removed by setPrimaryKeyName.
        this.columns.remove(this.primaryKeyName);
        setParameters(checkStatement, record);
        try (final ResultSet result = checkStatement.executeQuery()) {
            // A matching row is not inserted. Its old id is mapped to the existing one so
            // referencing rows point at it.
            if (result.next()) {
                // Automatically fill in the ID translation into the translation map
                if (this.primaryKeyName != null) {
                    final Long id = result.getLong(this.primaryKeyName);
                    // The record still holds the key field even though columns no longer lists it.
                    this.translationMap.put(Long.parseLong(record.get(this.primaryKeyName)), id);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Binds columns in list order to parameters 1..n. Nulls are bound as SQL null; otherwise the
     * custom hook is tried first, then foreign key translation, else a plain string.
     */
    private void setParameters(final PreparedStatement statement, final CSVRecord record) throws SQLException {
        for (int i = 0; i < this.columns.size(); ++i) {
            final int parameterIndex = i + 1;
            final String key = this.columns.get(i);
            final String value = record.get(key);
            if (value == null) {
                statement.setObject(parameterIndex, null);
            } else if (!setParameterForCustomColumn(statement, parameterIndex, key, value)) {
                // Foreign key values must parse as long. An id the translator does not know yields
                // null, and unboxing it for setLong throws NullPointerException.
                if (this.foreignKeyTranslators.containsKey(key)) {
                    // Makes sure to apply the correct foreign key when record is inserted!
                    statement.setLong(
                            parameterIndex,
                            this.foreignKeyTranslators.get(key).translateId(Long.parseLong(value)));
                } else {
                    statement.setString(parameterIndex, value);
                }
            }
        }
    }

    /**
     * Can be used to define the usage of PreparedStatement#setObject for a specified
     * column to insert a value of a custom type.
     * @param statement The statement to set the object in
     * @param parameterIndex The index of the parameter to set
     * @param column The column name
     * @param value The object to set
     * @return <code>true</code> if the object has been set, otherwise <code>false</code>
     */
    public boolean setParameterForCustomColumn(
            final PreparedStatement statement, final int parameterIndex, final String column, final String value
    ) throws SQLException {
        // The base implementation binds nothing, so every column falls through to foreign key or
        // string binding.
        return false;
    }

    private void executeInsert(final PreparedStatement insertStatement,
                               final CSVRecord record,
                               final boolean queueToBatch) throws SQLException {
        setParameters(insertStatement, record);
        insertStatement.addBatch();
        // Without a primary key no id translation is kept.
        if (this.primaryKeyName != null) {
            // To be able to make sure the correct foreign key gets translated accurately,
            // keep track of old primary keys while importing
            this.oldPrimaryKeysInBatchList.add(Long.parseLong(record.get(this.primaryKeyName)));
        }
        // Sends everything queued so far, this row included.
        if (!queueToBatch) {
            flushPendingBatch(insertStatement);
        }
    }

    private void flushPendingBatch(final PreparedStatement insertStatement) throws SQLException {
        insertStatement.executeBatch();
        if (this.primaryKeyName != null) {
            try (ResultSet generatedKeys = insertStatement.getGeneratedKeys()) {
                Iterator<Long> oldPrimaryKeyIterator = this.oldPrimaryKeysInBatchList.iterator();
                // Pairing stops at whichever list runs out first.
                while (generatedKeys.next() && oldPrimaryKeyIterator.hasNext()) {
                    final Long translatedKey = generatedKeys.getLong(this.primaryKeyName);
                    final Long oldPrimaryKey = oldPrimaryKeyIterator.next();
                    this.translationMap.put(oldPrimaryKey, translatedKey);
                }
            }
        }
        // Emptied after each flush so the next batch pairs from its first row.
        this.oldPrimaryKeysInBatchList.clear();
        insertStatement.clearBatch();
    }

    /**
     * Useful in some cases where the PreparedStatements need to be casted with a specified type.
     * @param column Column name for which to replace or add casted type
     * @param type The SQL string of the broader type (e.g. <code>jsonb</code>)
     */
    public final void addCustomType(final String column, final String type) {
        // Replaces any type read from the database. It must be called before importRecords, which
        // builds the SQL.
        this.columnTypesMap.put(column, type);
    }

    @Override
    public final String getPrimaryKeyName() {
        return this.primaryKeyName;
    }

    /**
     * Dropping the key column lets the database generate new keys, while the old value is still
     * read from each record for translation. Call this before importRecords.
     */
    public final void setPrimaryKeyName(final String primaryKeyName) {
        this.primaryKeyName = primaryKeyName;
        columns.remove(primaryKeyName);
    }

    @Override
    public final Long translateId(final Long idToTranslate) {
        return this.translationMap.get(idToTranslate);
    }

    public final void setInsertOnlyIfNotExist() {
        this.insertOnlyIfNotExist = true;
    }

    /**
     * The line count of the file, header included.
     */
    public final int getNumberOfRows() {
        return this.numberOfRows;
    }

    public final String getTable() {
        return this.table;
    }
}
