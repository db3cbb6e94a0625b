/*
 * Maps rows of the postbat.upload_systems table to UploadSystem objects and back, using Spring
 * JDBC. Reads go through a JdbcTemplate query and a nested row mapper that decodes the hstore
 * params column. Inserts go through a SimpleJdbcInsert, which returns the generated
 * upload_systems_id, and that id is then set on the inserted object.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload;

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

public final class UploadSystemDaoImpl implements UploadSystemDao {
    private final SimpleJdbcInsert insert;
    private final JdbcTemplate simpleTemplate;

    public UploadSystemDaoImpl(@Nonnull final DataSource dataSource) {
        this.simpleTemplate = new JdbcTemplate(dataSource);
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    /**
     * Marks upload_systems_id as generated by the database, so executeAndReturnKey returns its new
     * value.
     */
    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        return new SimpleJdbcInsert(dataSource)
                .withSchemaName("postbat")
                .withTableName("upload_systems")
                .usingGeneratedKeyColumns("upload_systems_id");
    }

    @Override
    public Set<UploadSystem> getAllUploadSystems() {
        String sql = "SELECT upload_systems_id, upload_systems_name, params FROM postbat.upload_systems;";
        // The HashSet collapses rows that UploadSystem's equals considers equal, so duplicates by
        // value appear only once.
        return new HashSet<>(simpleTemplate.query(sql, new UploadSystemRowMapper()));
    }

    @Override
    public void insertUploadSystem(@Nonnull final UploadSystem uploadSystem) {
        // The keys are column names; the id column is omitted because the database generates it.
        Map<String, Object> parameters = new HashMap<>(2);
        parameters.put("upload_systems_name", uploadSystem.getName());
        parameters.put("params", uploadSystem.getParameters());
        // The returned Number is narrowed to int and written back onto the argument, so the
        // caller's instance gets its database id.
        Number newProjectId = insert.executeAndReturnKey(parameters);
        int id = newProjectId.intValue();
        uploadSystem.setId(id);
    }

    private static class UploadSystemRowMapper implements RowMapper<UploadSystem> {

        @Override
        public final UploadSystem mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            int id = rs.getInt("upload_systems_id");
            String name = rs.getString("upload_systems_name");
            String params = rs.getString("params");
            // Turns hstore text such as a=>1 into a map of string keys to string values.
            Map<String, String> parameters = HStoreConverter.fromString(params);

            UploadSystem uploadSystem = new UploadSystem(name, parameters);
            uploadSystem.setId(id);
            return uploadSystem;
        }
    }
}
