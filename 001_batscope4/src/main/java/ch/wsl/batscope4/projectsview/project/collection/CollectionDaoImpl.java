/*
 * Reads and writes project collections in postbat.collections through Spring JDBC. It uses a
 * named-parameter template for statements with parameters, a plain JdbcTemplate for queries
 * without them, and a SimpleJdbcInsert that returns the generated collections_id. insertCollection
 * stores the row and writes the new key into the Collection, which deleteCollection and
 * updateCollection then use to find the row. getAllCollections maps the project's rows and
 * attaches sequence and call counts taken from grouped queries over the sequences and calls
 * tables. Private helpers compute per-collection counts, either exact or estimated and rounded
 * down to the leading digit.
 */
package ch.wsl.batscope4.projectsview.project.collection;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.projectsview.project.Project;

import com.google.common.math.IntMath;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Implements {@link CollectionDao} accessing the PostBat database.
 */
public final class CollectionDaoImpl implements CollectionDao {

    private static Logger logger = LoggerFactory.getLogger(CollectionDaoImpl.class);

    private final SimpleJdbcInsert insert;

    private final JdbcTemplate simpleTemplate;

    private final NamedParameterJdbcTemplate template;

    /**
     * Creates a new instance.
     *
     * @param dataSource the selected {@link DataSource}
     */
    public CollectionDaoImpl(@Nonnull final DataSource dataSource) {
        this.simpleTemplate = new JdbcTemplate(dataSource);
        this.template = new NamedParameterJdbcTemplate(dataSource);
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    /**
     * Declares collections_id as the generated key, so executeAndReturnKey yields the id that the
     * database assigned.
     */
    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        return new SimpleJdbcInsert(dataSource)
            .withSchemaName("postbat")
            .withTableName("collections")
            .usingGeneratedKeyColumns("collections_id");
    }


    @Override
    public void insertCollection(@Nonnull final Collection collection, @Nonnull final Project project) {
        // Keys must equal column names of postbat.collections, because SimpleJdbcInsert binds
        // values to columns by name.
        final Map<String, Object> parameters = new HashMap<>(7);

        parameters.put("selected", collection.selectedProperty().get());
        parameters.put("creation_timestamp", collection.getCreationDateTime());
        parameters.put("collection_name", collection.getName());
        parameters.put("projects_id", project.getId());

        // The returned key is narrowed with intValue to the int id that Collection keeps, then
        // stored so later updates and deletes can target the row.
        final Number newCollectionId = insert.executeAndReturnKey(parameters);
        final int id = newCollectionId.intValue();
        collection.setId(id);
    }

    @Override
    public void deleteCollection(@Nonnull final Collection collection) {
        // Only the id identifies the row, so a Collection that was never inserted targets
        // collections_id 0.
        final SqlParameterSource namedParameters = new MapSqlParameterSource("collectionId", collection.getId());
        final String sql = "DELETE FROM postbat.collections WHERE collections_id = :collectionId;";
        template.update(sql, namedParameters);
    }

    @Override
    public Set<Collection> getAllCollections(@Nonnull final Project project) {
        final String sql =
            "SELECT " +
            "  collections_id, " +
            "  selected, " +
            "  collection_name, " +
            "  creation_timestamp " +
            "FROM postbat.collections " +
            "WHERE projects_id = :projectId;";

        final SqlParameterSource namedParameters = new MapSqlParameterSource("projectId", project.getId());
        final List<Collection> collections = template.query(sql, namedParameters, new CollectionRowMapper());
        // Neither count query filters by project; both group rows of their whole table by
        // collections_id. The maps are keyed by Long, so lookups widen the int id to long.
        final Map<Long, Long> callCountMap = getAllCollectionsCallCount();
        final Map<Long, Long> sequenceCountMap = getAllCollectionsSequenceCount();

        for (final Collection collection : collections) {
            final Long seqCount = sequenceCountMap.get((long) collection.getId());
            final Long callCount = callCountMap.get((long) collection.getId());
            // A collection with no rows in a table is missing from that map, so null becomes 0; a
            // fresh collection gets a CORRECT count of 0 for both.
            collection.setSequencesCount(new CountResult(CountResult.Quality.CORRECT, seqCount == null ? 0 : seqCount));
            collection.setCallsCount(new CountResult(CountResult.Quality.CORRECT, callCount == null ? 0 : callCount));
        }

        // The HashSet deduplicates by Collection.equals, which compares ids only.
        return new HashSet<>(collections);
    }

    @Override
    public void updateCollection(@Nonnull final Collection collection) {
        // Writes only the selected flag; the name and timestamp are left unchanged.
        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("collectionId", collection.getId());
        namedParameters.addValue("collectionSelected", collection.selectedProperty().get());
        final String sql =
            "UPDATE postbat.collections " +
            "SET selected = :collectionSelected " +
            "WHERE collections_id = :collectionId;";

        template.update(sql, namedParameters);
    }


    private Map<Long, Long> getAllCollectionsSequenceCount() {
        final String sql =
            "SELECT COUNT(sequences_id) AS c, collections_id AS i " +
            "FROM sequences " +
            "GROUP BY collections_id";
        final Map<Long, Long> sequenceCountMap = new HashMap<>();
        // Each result row puts collections_id (alias i) → count (alias c) into the map. The
        // callback fills the map row by row rather than building a result list.
        simpleTemplate.query(sql, (RowCallbackHandler) rs -> {
            final Long l = sequenceCountMap.put(rs.getLong("i"), rs.getLong("c"));
        });
        return sequenceCountMap;
    }

    private Map<Long, Long> getAllCollectionsCallCount() {
        final String sql =
            "SELECT COUNT(sequences_id) AS c, collections_id AS i " +
            "FROM calls " +
            "GROUP BY collections_id";
        final Map<Long, Long> callCountMap = new HashMap<>();
        simpleTemplate.query(sql, (RowCallbackHandler) rs -> {
            final Long l = callCountMap.put(rs.getLong("i"), rs.getLong("c"));
        });
        return callCountMap;
    }

    // Rounds down to the leading digit, e.g. 4567 -> 4000
    private int roundEstimate(int e) {
        // Zero and negative inputs come back unchanged, because log10 would give negative infinity
        // or NaN. For 12, n is 1 and 12/10*10 gives 10; for 90 the result stays 90.
        if (e <= 0) {
            return e;
        }
        // n is the digit count minus one, so any value from 1 to 9 gives n = 0 and comes back
        // unchanged.
        final int n = (int) Math.floor(Math.log10(e));
        return (e / IntMath.pow(10, n)) * IntMath.pow(10, n);
    }

    /**
     * Exact per-collection count tagged CORRECT, unlike the THRESHOLD-tagged estimates.
     */
    private CountResult countSequences(final int collectionId) {
        final SqlParameterSource namedParameters = new MapSqlParameterSource("collectionId", collectionId);
        final String sql = "SELECT COUNT(*) FROM postbat.sequences WHERE collections_id = :collectionId;";
        return new CountResult(
            CountResult.Quality.CORRECT,
            template.queryForObject(sql, namedParameters, Integer.class)
        );
    }

    private CountResult countSequencesEstimate(final int collectionId) {
        final SqlParameterSource namedParameters = new MapSqlParameterSource("collectionId", collectionId);

        // The id is formatted into the text of the inner query because count_estimate receives a
        // whole SELECT as a string literal. %d accepts only the int, so the inserted text is
        // digits.
        final String sql = String.format(
            "SELECT count_estimate(" +
                "'SELECT COUNT(*) " +
                "FROM postbat.sequences " +
                "WHERE collections_id = %d;');",
            collectionId
        );

        // Assigning to int unboxes the Integer result, so a NULL result throws
        // NullPointerException; a non-null value is rounded down and tagged THRESHOLD.
        final int estimate = simpleTemplate.queryForObject(sql, Integer.class);
        return new CountResult(CountResult.Quality.THRESHOLD, roundEstimate(estimate));
    }


    private CountResult countCalls(final int collectionId) {
        final SqlParameterSource namedParameters = new MapSqlParameterSource("collectionId", collectionId);
        final String sql = "SELECT COUNT(*) FROM postbat.calls WHERE collections_id = :collectionId;";
        return new CountResult(
            CountResult.Quality.CORRECT,
            template.queryForObject(sql, namedParameters, Integer.class)
        );
    }


    private CountResult countCallsEstimate(final int collectionId) {
        final String sql = String.format(
            "SELECT count_estimate(" +
                "'SELECT COUNT(*) " +
                "FROM postbat.calls " +
                "WHERE collections_id = %d;');",
            collectionId
        );

        final int estimate = simpleTemplate.queryForObject(sql, Integer.class);
        return new CountResult(CountResult.Quality.THRESHOLD, roundEstimate(estimate));
    }

    /**
     * Builds a Collection from one row with its stored id, then replaces the default true
     * selection with the stored flag; the count fields are left for getAllCollections.
     */
    private static final class CollectionRowMapper implements RowMapper<Collection> {

        @Override
        public Collection mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            final int collectionId = rs.getInt("collections_id");
            final boolean selected = rs.getBoolean("selected");
            final String collectionName = rs.getString("collection_name");
            // Reading the column as LocalDateTime relies on the JDBC driver's java.time mapping
            // for timestamp columns.
            final LocalDateTime creationDateTime =
                rs.getObject("creation_timestamp", LocalDateTime.class);

            final Collection collection = Collection.ofDatabase(collectionId, collectionName, creationDateTime);
            collection.selectedProperty().setValue(selected);
            return collection;
        }
    }
}
