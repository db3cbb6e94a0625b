/*
 * Loads the per-taxon statistics stored for one call and turns each row into a CallStatistic.
 * getAllCallStatistics binds the call's id to a named parameter and runs one query through the
 * Spring template. It hands every row to the inner mapper, which resolves the stored ordpath
 * string to a Taxon through the shared TaxonRepository. That repository must already be loaded
 * before the first query, because the lookup happens row by row during mapping.
 */
package ch.wsl.batscope4.callsview.call.statistics;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public final class CallStatisticDaoImpl implements CallStatisticDao {

    private final TaxonRepository taxonRepository;
    private final NamedParameterJdbcTemplate template;

    /**
     * Creates a {@code CallStatisticDaoImpl} object.
     *
     * <p><b>Warning:</b> The {@code TaxonRepository} must be loaded before it is used here.
     *
     * @param dataSource The {@code DataSource} that points to the database.
     *                   Cannot be {@code null}.
     * @param taxonRepository A fully loaded {@code TaxonRepository} object.
     *                        Cannot be {@code null}.
     */
    public CallStatisticDaoImpl(@Nonnull final DataSource dataSource,
                                @Nonnull final TaxonRepository taxonRepository) {
        this.template = new NamedParameterJdbcTemplate(dataSource);
        this.taxonRepository = taxonRepository;
    }

    @Override
    public List<CallStatistic> getAllCallStatistics(@Nonnull final Call call) {
        // The id is bound as the named parameter :callId instead of being concatenated into the
        // SQL text.
        final SqlParameterSource namedParameters = new MapSqlParameterSource("callId", call.getId());

        final String sql = "SELECT "
                + "  taxons_ordpath, "
                + "  confidence_sum, "
                + "  votes_count, "
                + "  votes_count_most_likely_species "
                + "FROM postbat.calls_statistics "
                + "WHERE calls_id = :callId "
                + "ORDER BY confidence_sum;";

        return template.query(sql, namedParameters, new CallStatisticRowMapper());
    }

    /**
     * Declared as an inner, non-static class so mapRow can reach the enclosing DAO's
     * taxonRepository.
     */
    private final class CallStatisticRowMapper implements RowMapper<CallStatistic> {

        @Override
        public CallStatistic mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            final String taxonOrdPath = rs.getString("taxons_ordpath");
            final Taxon taxon = taxonRepository.getTaxon(taxonOrdPath);
            final double confidenceSum = rs.getDouble("confidence_sum");
            final int votesCount = rs.getInt("votes_count");
            // JDBC getInt and getDouble return 0 for SQL NULL, so a missing sum or count arrives
            // as 0 rather than failing.
            final int votesCountMls = rs.getInt("votes_count_most_likely_species");

            return new CallStatistic(taxon, confidenceSum, votesCount, votesCountMls);
        }

    }

}
