/*
 * Reads and writes classifier systems in the postbat.classifier_systems table through Spring JDBC
 * on one data source. Loading maps every row, including its hstore params column, into
 * ClassifierSystem objects and returns them as a set. Inserting writes one row and copies the
 * generated key back onto the object. The third query joins raw call classifications through calls
 * and sequences to classifier systems, binding the given systems and sequences as array
 * parameters, and returns distinct name and short-name pairs.
 */
package ch.wsl.batscope4.callsview.call.classification.system;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntFunction;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.apache.commons.lang.ArrayUtils;
import org.postgresql.util.HStoreConverter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public final class ClassifierSystemDaoImpl implements ClassifierSystemDao {

    /**
     * Prepared once; it inserts into postbat.classifier_systems and asks the database for the
     * generated classifier_systems_id.
     */
    private final SimpleJdbcInsert insert;

    private final JdbcTemplate simpleTemplate;

    /**
     * Used where the SQL has named placeholders so the arrays can be bound by name; the plain
     * template serves the select that takes no parameters.
     */
    private final NamedParameterJdbcTemplate template;

    public ClassifierSystemDaoImpl(@Nonnull final DataSource dataSource) {
        this.simpleTemplate = new JdbcTemplate(dataSource);
        this.template = new NamedParameterJdbcTemplate(dataSource);
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        return new SimpleJdbcInsert(dataSource)
                .withSchemaName("postbat")
                .withTableName("classifier_systems")
                .usingGeneratedKeyColumns("classifier_systems_id");
    }

    /**
     * Maps each classifier system with the given mapper and collects the results into an array.
     */
    private static <R> R[] toArray(@Nonnull final Collection<ClassifierSystem> classifierSystems,
                                   @Nonnull final Function<? super ClassifierSystem, ? extends R> classifierSystemMapper,
                                   @Nonnull final IntFunction<R[]> arrayGenerator) {
        // Generic so one helper can produce both String[] and Integer[]; the generator receives
        // the element count and the stream fills that array in the collection's iteration order.
        return classifierSystems.stream()
                .<R>map(classifierSystemMapper)
                .toArray(arrayGenerator);
    }

    @Override
    public Set<ClassifierSystem> getAllClassifierSystems() {
        final String sql = "SELECT   classifier_systems_id,   "
                + "name, "
                + "classifier_name,   "
                + "classifier_short_name,   "
                + "model_name,   "
                + "params "
                + "FROM postbat.classifier_systems;";

        final List<ClassifierSystem> res = this.simpleTemplate.query(sql, new ClassifierSystemRowMapper());
        // Rows that differ only in classifier_systems_id collapse here because equals ignores id,
        // so the set keeps just one of them.
        return new HashSet<>(res);
    }

    @Override
    public void insertClassifierSystem(@Nonnull final ClassifierSystem classifierSystem) {

        // Keys must match the column names of classifier_systems, because SimpleJdbcInsert matches
        // them to the table's columns; the id column is left out since the database generates it.
        final Map<String, Object> parameters = new HashMap<>(4);
        parameters.put("name", classifierSystem.getName());
        parameters.put("classifier_name", classifierSystem.getClassifierName());
        parameters.put("classifier_short_name", classifierSystem.getClassifierShortName());
        parameters.put("model_name", classifierSystem.getModel());
        // The parameter map is passed as a Map value, and the JDBC driver converts it for the
        // params column.
        parameters.put("params", classifierSystem.getParameters());

        final Number classifierSystemId = this.insert.executeAndReturnKey(parameters);
        // The id is set only after the row exists, so callers holding this object see the database
        // key; the object's hash does not change because id is not part of it.
        classifierSystem.setId(classifierSystemId.intValue());
    }

    @Override
    public List<OldClassifierSystem> getOldClassifierSystems(@Nonnull final List<ClassifierSystem> classifierSystems,
                                                             @Nonnull final Collection<Sequence> sequences) {
        // A row matches when its system shares a short name with one of the given systems or has a
        // name that none of them has, is not one of the given ids, and belongs to a given
        // sequence. Example: given one system named A, short name X, id 5, a stored system with id
        // 7, name B and short name Y qualifies through the name test, while id 5 never does. GROUP
        // BY returns each name and short-name pair once, however many calls use it.
        final String sql = "SELECT   "
                + "cs.name AS oldClassifierName,   "
                + "cs.classifier_short_name AS oldClassifierShortName "
                + "FROM calls_raw_classifications rc "
                + "INNER JOIN calls c USING(calls_id) "
                + "INNER JOIN sequences s USING(sequences_id) "
                + "INNER JOIN classifier_systems cs USING(classifier_systems_id) "
                + "WHERE   (cs.classifier_short_name IN (SELECT * FROM unnest(:classifierShortNameArray)) OR cs.name NOT IN (SELECT * FROM unnest(:classifierNameArray))) "
                + "  AND cs.classifier_systems_id NOT IN (SELECT * FROM unnest(:classifierSystemIdArray)) "
                + "  AND s.sequences_id IN (SELECT * FROM unnest(:sequenceIdArray)) "
                + "GROUP BY cs.name, cs.classifier_short_name;";

        // set the parameters and execute the SQL query.
        final MapSqlParameterSource namedParameters = createParameters(classifierSystems, sequences);
        // Each unnest in the SQL turns one bound array into rows for its IN test.
        return this.template.query(sql, namedParameters, new OldClassifierSystemRowMapper());
    }

    /**
     * This method creates the parameters for the {@link #getOldClassifierSystems} method.
     *
     * @param classifierSystems the classifier systems.
     * @param sequences         the sequences.
     * @return The parameters.
     */
    private MapSqlParameterSource createParameters(@Nonnull final Collection<ClassifierSystem> classifierSystems,
                                                   @Nonnull final Collection<Sequence> sequences) {
        // An empty collection gives empty arrays; then the name NOT IN test holds for every row,
        // and the short-name and id tests exclude nothing.
        final String[] shortNames = toArray(classifierSystems, ClassifierSystem::getClassifierShortName, String[]::new);
        final String[] names = toArray(classifierSystems, ClassifierSystem::getName, String[]::new);
        // Ids come from getId, so systems that were never inserted or loaded contribute 0 here.
        final Integer[] ids = toArray(classifierSystems, ClassifierSystem::getId, Integer[]::new);
        final Long[] sequenceIds = sequences.stream()
                .map(Sequence::getId)
                .toArray(Long[]::new);

        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("classifierShortNameArray", shortNames);
        namedParameters.addValue("classifierNameArray", names);
        // The boxed arrays are converted to int[] and long[] before binding; the id array holds no
        // null because getId returns a primitive int.
        namedParameters.addValue("classifierSystemIdArray", ArrayUtils.toPrimitive(ids));
        namedParameters.addValue("sequenceIdArray", ArrayUtils.toPrimitive(sequenceIds));

        return namedParameters;
    }

    private static final class OldClassifierSystemRowMapper implements RowMapper<OldClassifierSystem> {

        @Override
        public OldClassifierSystem mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            // Reads the column aliases set in the query, not the table's column names.
            final String name = rs.getString("oldClassifierName");
            final String shortName = rs.getString("oldClassifierShortName");

            return new OldClassifierSystem(name, shortName);
        }
    }

    private static final class ClassifierSystemRowMapper implements RowMapper<ClassifierSystem> {

        @Override
        public ClassifierSystem mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            // classifier_systems_id, name, classifier_name, classifier_short_name, model_name, params

            final int id = rs.getInt("classifier_systems_id");
            final String name = rs.getString("name");
            final String classifierName = rs.getString("classifier_name");
            final String classifierShortName = rs.getString("classifier_short_name");
            final String model = rs.getString("model_name");
            String params = rs.getString("params");
            // Converts the text form of the hstore params column into a map, which the constructor
            // then copies.
            final Map<String, String> parameters = HStoreConverter.fromString(params);

            final ClassifierSystem classifierSystem = new ClassifierSystem(name, classifierName, classifierShortName, model, parameters);
            // Set after construction because the constructor takes no id; equality and hash code
            // are unaffected.
            classifierSystem.setId(id);
            return classifierSystem;
        }
    }
}
