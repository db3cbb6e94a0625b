/*
 * Reads and writes cutter systems in the postbat.cutter_systems table through Spring JDBC. A read
 * queries every row and turns each into a CutterSystem through the row mapper, parsing the params
 * column from hstore text. An insert writes the name and parameters and copies the
 * database-generated id back onto the given object.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.postgresql.util.HStoreConverter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * The {@link CutterSystemDao} implementation which is responsible for the communication between the Cutter Systems and
 * the database.
 */
public final class CutterSystemDaoImpl implements CutterSystemDao {

    private final SimpleJdbcInsert insert;
    private final JdbcTemplate     simpleTemplate;

    /**
     * Creates a new {@code CutterSystemDaoImpl} instance.
     *
     * @param dataSource The {@link DataSource} instance.
     */
    public CutterSystemDaoImpl(@Nonnull final DataSource dataSource) {
        this.simpleTemplate = new JdbcTemplate(dataSource);
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        // Naming the generated-key column tells executeAndReturnKey which value to return after an
        // insert.
        return new SimpleJdbcInsert(dataSource).withSchemaName("postbat").withTableName("cutter_systems")
                .usingGeneratedKeyColumns("cutter_systems_id");
    }

    @Override
    public Set<CutterSystem> getAllCutterSystems() {
        final String sql = "SELECT cutter_systems_id, cutter_systems_name, params FROM postbat.cutter_systems;";

        // Wrapping the rows in a HashSet drops any that CutterSystem's equals treats as
        // duplicates, so the set can hold fewer entries than the table has rows.
        return new HashSet<>(simpleTemplate.query(sql, new CutterSystemRowMapper()));
    }

    @Override
    public void insertCutterSystem(@Nonnull final CutterSystem cutterSystem) {

        final Map<String, Object> parameters = new HashMap<String, Object>(2);
        parameters.put("cutter_systems_name", cutterSystem.getName());
        // The map keys are column names; the id column is left out so the database generates it.
        parameters.put("params", cutterSystem.getParameters());

        final Number newProjectId = insert.executeAndReturnKey(parameters);
        final int id = newProjectId.intValue();
        // The caller's object is updated in place, so the caller sees the new database key on the
        // same instance.
        cutterSystem.setId(id);
    }

    private static class CutterSystemRowMapper implements RowMapper<CutterSystem> {
        @Override
        public final CutterSystem mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            final int id = rs.getInt("cutter_systems_id");
            final String name = rs.getString("cutter_systems_name");
            final String params = rs.getString("params");

            // The params column is read as text in hstore syntax, so "a"=>"1", "b"=>"2" becomes
            // the map {a=1, b=2}.
            Map<String, String> parameters = HStoreConverter.fromString(params);

            final CutterSystem cutterSystem = new CutterSystem(name, parameters);
            cutterSystem.setId(id);

            return cutterSystem;
        }
    }
}
