/*
 * Stores and reads range bases in postbat.range_bases, each row holding a string id, a name and an
 * author. getAllRangeBases and getRangeBase share one row mapper that turns these three columns
 * into a RangeBase. insertRangeBases turns each RangeBase into a parameter source and sends them
 * all as one batch through a SimpleJdbcInsert. No generated key is configured, so every id comes
 * from the RangeBase objects themselves.
 */
package ch.wsl.batscope4.projectsview.project.rangebase;

import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.util.db.DbParameterUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public final class RangeBaseDaoImpl implements RangeBaseDao {

    private final SimpleJdbcInsert insert;

    private final NamedParameterJdbcTemplate template;

    public RangeBaseDaoImpl(@Nonnull final DataSource dataSource) {
        this.template = new NamedParameterJdbcTemplate(dataSource);
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    /**
     * No generated-key column is declared, since each insert supplies range_bases_id itself.
     */
    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        return new SimpleJdbcInsert(dataSource)
            .withSchemaName("postbat")
            .withTableName("range_bases");
    }

    /**
     * The keys equal the column names, because SimpleJdbcInsert matches values to columns by name.
     */
    private static MapSqlParameterSource createParameterSource(@Nonnull final RangeBase rangeBase) {
        final Map<String, String> values = new HashMap<>(3);
        values.put("range_bases_id", rangeBase.getId());
        values.put("name", rangeBase.getName());
        values.put("author", rangeBase.getAuthor());
        return new MapSqlParameterSource(values);
    }

    @Override
    public Set<RangeBase> getAllRangeBases() {
        final String sql =
            "SELECT range_bases_id, name, author " +
            "FROM postbat.range_bases;";
        return new HashSet<>(template.query(sql, new RangeBaseRowMapper()));
    }

    @Override
    public void insertRangeBases(@Nonnull final Set<RangeBase> rangeBases) {
        // The list is presized to the set and follows the set's iteration order; an empty set
        // yields an empty batch array.
        final List<SqlParameterSource> inserts = rangeBases.stream()
            .map(RangeBaseDaoImpl::createParameterSource)
            .collect(Collectors.toCollection(() -> new ArrayList<>(rangeBases.size())));
        insert.executeBatch(DbParameterUtils.toSqlParameterSourceArray(inserts));
    }

    @Override
    public RangeBase getRangeBase(@Nonnull final String rangeBaseId) {
        final SqlParameterSource namedParameters = new MapSqlParameterSource("rangeBaseId", rangeBaseId);
        // The parameter is cast to ltree so it compares with the column as a PostgreSQL label
        // path. Spring's queryForObject throws if zero rows or more than one row match.
        final String sql =
            "SELECT range_bases_id, name, author " +
            "FROM postbat.range_bases " +
            "WHERE range_bases_id = (:rangeBaseId)::ltree;";

        return template.queryForObject(sql, namedParameters, new RangeBaseRowMapper());
    }


    private static final class RangeBaseRowMapper implements RowMapper<RangeBase> {

        @Override
        public RangeBase mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            final String rangeBasesId = rs.getString("range_bases_id");
            final String rangeBaseName = rs.getString("name");
            final String rangeBaseAuthor = rs.getString("author");

            return new RangeBase(rangeBasesId, rangeBaseName, rangeBaseAuthor);
        }
    }
}
