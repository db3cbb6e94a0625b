/*
 * Loads BatScope 3 calls for a sequence and the inspection system settings found across all calls,
 * both from the calls table. Two templates wrap the same DataSource: the named-parameter one
 * serves the per-sequence query with its four UUID spellings, and the plain one serves the
 * parameterless distinct query. Each call row is mapped into a call that holds its own inspection
 * system object, built from the same three columns the distinct query selects.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.call.BatScope3Call;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3InspectionSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3CallDao;
import ch.wsl.batscope4.util.identification.UUIDUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public final class BatScope3CallDaoImpl implements BatScope3CallDao {

  private final NamedParameterJdbcTemplate namedTemplate;
  /**
   * Used only for the query that takes no parameters.
   */
  private final JdbcTemplate template;

  public BatScope3CallDaoImpl(@Nonnull final DataSource dataSource) {
    namedTemplate = new NamedParameterJdbcTemplate(dataSource);
    template = new JdbcTemplate(dataSource);
  }

  @Override
  public Set<BatScope3Call> getAllCalls(@Nonnull final UUID sequenceUuid) {
    final String uuid = UUIDUtil.toString(sequenceUuid);
    final MapSqlParameterSource namedParameters = new MapSqlParameterSource("sequenceUuid", uuid);
    // The dashed and undashed forms are each matched upper-cased and lower-cased, so four strings
    // are tried against sequenceUUID.
    namedParameters.addValue("sequenceUuidWithoutDashes",
                             UUIDUtil.toStringWithoutDashes(sequenceUuid));
    // the uuid may be stored with or without dashes, in upper or lower case
    final String sql = "SELECT * FROM calls WHERE sequenceUUID = UPPER(:sequenceUuid) OR sequenceUUID = UPPER(:sequenceUuidWithoutDashes) OR sequenceUUID = LOWER(:sequenceUuid) OR sequenceUUID = LOWER(:sequenceUuidWithoutDashes);";
    // The results become a set, so rows that the call model deems equal collapse into one; a
    // sequence with no rows gives an empty set.
    return new HashSet<>(namedTemplate.query(sql, namedParameters, new BatScope3CallRowMapper()));
  }

  @Override
  public Set<BatScope3InspectionSystem> getAllInspectionSystems() {
    // DISTINCT runs over all three columns, so one name stored with two different threshold pairs
    // yields two inspection systems.
    final String sql = "SELECT DISTINCT inspectionSystem, StdTimesMean, StdDividedByMean FROM calls;";
    final List<BatScope3InspectionSystem> inspectionSystems = template.query(sql,
                                                                             new BatScope3CallDaoImpl.BatScope3InspectionSystemRowMapper());
    return new HashSet<>(inspectionSystems);
  }

  private static final class BatScope3InspectionSystemRowMapper implements
      RowMapper<BatScope3InspectionSystem> {

    @Override
    public BatScope3InspectionSystem mapRow(final ResultSet rs, final int rowNum)
        throws SQLException {
      final String name = rs.getString("inspectionSystem");
      final double stdTimesMean = rs.getDouble("StdTimesMean");
      final double stdDividedByMean = rs.getDouble("StdDividedByMean");
      return new BatScope3InspectionSystem(name, stdTimesMean, stdDividedByMean);
    }
  }

  private static final class BatScope3CallRowMapper implements RowMapper<BatScope3Call> {

    /**
     * Any positive status counts as enabled: 1 or 5 gives true, while 0 or a negative value gives
     * false.
     */
    private static boolean isEnabled(final int status) {
      return status > 0;
    }

    @Override
    public BatScope3Call mapRow(final ResultSet rs, final int rowNum) throws SQLException {
      final UUID callUuid = UUIDUtil.fromString(rs.getString("CallUUID"));
      // getInt returns 0 for SQL NULL, so a missing status maps to disabled.
      final boolean isEnabled = BatScope3CallDaoImpl.BatScope3CallRowMapper.isEnabled(
          rs.getInt("status"));
      final String callName = rs.getString("CallName");

      final String name = rs.getString("inspectionSystem");
      // JDBC getDouble turns NULL into 0.0, so absent thresholds, SNR or intervals read as zero
      // instead of failing.
      final double stdTimesMean = rs.getDouble("StdTimesMean");
      final double stdDividedByMean = rs.getDouble("StdDividedByMean");
      final double snr = rs.getDouble("SNR");
      final double intervalPre = rs.getDouble("intervalPre");
      final double intervalPost = rs.getDouble("intervalPost");

      // Built from the same three columns as the distinct query, so these objects carry the same
      // values as the entries getAllInspectionSystems returns.
      final BatScope3InspectionSystem batScope3InspectionSystem = new BatScope3InspectionSystem(name,
                                                                                                stdTimesMean,
                                                                                                stdDividedByMean);

      return new BatScope3Call(callUuid, callName, isEnabled, batScope3InspectionSystem, snr, intervalPre,
                               intervalPost);
    }
  }
}
