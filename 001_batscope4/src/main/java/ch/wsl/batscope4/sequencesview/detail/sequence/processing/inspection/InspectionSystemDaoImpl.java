/*
 * Reads and writes rows of the postbat.inspection_systems table through Spring JDBC. A plain
 * SELECT runs through the JdbcTemplate, and the nested row mapper turns each row into an
 * InspectionSystem. That mapper parses the params column as a PostgreSQL hstore. Inserts go
 * through a SimpleJdbcInsert and write the id that the database generates back onto the object
 * passed in.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection;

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

public final class InspectionSystemDaoImpl implements InspectionSystemDao {
    private final SimpleJdbcInsert insert;
    private final JdbcTemplate simpleTemplate;

    public InspectionSystemDaoImpl(@Nonnull final DataSource dataSource) {
        this.simpleTemplate = new JdbcTemplate(dataSource);
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    /**
     * Tells the insert that the database fills inspection_systems_id, so executeAndReturnKey can
     * return that generated value.
     */
    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        return new SimpleJdbcInsert(dataSource)
                .withSchemaName("postbat")
                .withTableName("inspection_systems")
                .usingGeneratedKeyColumns("inspection_systems_id");
    }

    @Override
    public Set<InspectionSystem> getAllInspectionSystems() {
        String sql = "SELECT inspection_systems_id, inspection_systems_name, params FROM postbat.inspection_systems;";
        // Copying the rows into a HashSet merges any that InspectionSystem's equals treats as
        // equal, so the set can hold fewer entries than the table has rows.
        return new HashSet<>(simpleTemplate.query(sql, new InspectionSystemRowMapper()));
    }

    @Override
    public void insertInspectionSystem(@Nonnull final InspectionSystem inspectionSystem) {
        // The map keys are column names of the table; the generated id column is left out so the
        // database assigns it.
        Map<String, Object> parameters = new HashMap<>(2);
        parameters.put("inspection_systems_name", inspectionSystem.getName());
        parameters.put("params", inspectionSystem.getParameters());
        // The key comes back as a Number and is narrowed to int. It is then set on the argument,
        // so the caller's object gains its id as a side effect of this call.
        Number newProjectId = insert.executeAndReturnKey(parameters);
        int id = newProjectId.intValue();
        inspectionSystem.setId(id);
    }

    private static class InspectionSystemRowMapper implements RowMapper<InspectionSystem> {

        @Override
        public final InspectionSystem mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            int id = rs.getInt("inspection_systems_id");
            String name = rs.getString("inspection_systems_name");
            String params = rs.getString("params");
            // The params column arrives as hstore text, for example a=>1, b=>2, and is parsed into
            // a map of key to value strings.
            Map<String, String> parameters = HStoreConverter.fromString(params);

            InspectionSystem inspectionSystem = new InspectionSystem(name, parameters);
            inspectionSystem.setId(id);
            return inspectionSystem;
        }
    }
}
