/*
 * Reads all communities from the postbat.communities table through Spring's JdbcTemplate and
 * returns them as a set. Each row is turned into a Community by the nested row mapper. Database
 * failures reach the caller as Spring DataAccessException, and an empty table gives an empty set.
 */
package ch.wsl.batscope4.sequencesview.detail.map.community;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public final class CommunityDaoImpl implements CommunityDao {

    private final JdbcTemplate simpleTemplate;

    public CommunityDaoImpl(@Nonnull final DataSource dataSource ) {
        this.simpleTemplate = new JdbcTemplate(dataSource);
    }

    @Override
    public Set<Community> getAllCommunities() {
        // The polygon column is selected, but the row mapper does not read it.
        final String sql = "SELECT   communities_id," +
                "   community_nr," +
                "   community_name," +
                "   province_nr," +
                "   province_short_name," +
                "   province_name," +
                "   polygon" +
                " FROM postbat.communities;";
        final List<Community> res = simpleTemplate.query(sql, new CommunityRowMapper());
        // Copying into a HashSet drops rows with the same communities_id, because Community
        // equality uses only the id.
        return new HashSet<>(res);
    }

    private static final class CommunityRowMapper implements RowMapper<Community> {

        @Override
        public Community mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            // For SQL NULL, getInt returns 0, so a missing number becomes 0 rather than an error;
            // getString returns null.
            final int id = rs.getInt("communities_id");
            final int communityNumber = rs.getInt("community_nr");
            final String communityName = rs.getString("community_name");
            final int provinceNumber = rs.getInt("province_nr");
            final String provinceShortName = rs.getString("province_short_name");
            final String provinceName = rs.getString("province_name");
            return new Community(id, communityNumber, communityName, provinceNumber, provinceShortName, provinceName);
        }
    }

}
