/*
 * Reads classification rows from the BatScope 3 classifications table through a
 * NamedParameterJdbcTemplate built once from the given DataSource. Per-call lookups match the call
 * UUID in four spellings and map each row to a classification that embeds its classifier system,
 * while the system-only query maps the distinct classifier/system pairs into a set. Both row
 * mappers are stateless static classes, so creating a new one per query holds no shared state.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.classification.BatScope3Classification;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3ClassifierSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3CallClassificationDao;
import ch.wsl.batscope4.util.identification.UUIDUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public final class BatScope3CallClassificationDaoImpl implements BatScope3CallClassificationDao {

  /**
   * Shared by both queries; it is built in the constructor and never replaced.
   */
  private final NamedParameterJdbcTemplate template;

  public BatScope3CallClassificationDaoImpl(@Nonnull final DataSource dataSource) {
    template = new NamedParameterJdbcTemplate(dataSource);
  }

  @Override
  public List<BatScope3Classification> getAllClassifications(@Nonnull final UUID callUuid) {
    // Both parameters come from the same UUID, and each is compared once upper-cased and once
    // lower-cased, giving four candidate strings per call.
    final MapSqlParameterSource namedParameters =
        new MapSqlParameterSource("callUuid", UUIDUtil.toString(callUuid));
    namedParameters.addValue("callUuidWithoutDashes", UUIDUtil.toStringWithoutDashes(callUuid));
    // the uuid may be stored with or without dashes, in upper or lower case
    final String sql = "SELECT * FROM classifications WHERE calluuid = UPPER(:callUuid) OR calluuid = UPPER(:callUuidWithoutDashes) OR calluuid = LOWER(:callUuid) OR calluuid = LOWER(:callUuidWithoutDashes);";
    // There is no ORDER BY, so the list order is whatever the database returns, and the Rank
    // column is kept on each item instead; a call with no match gives an empty list.
    return template.query(sql, namedParameters, new BatScope3ClassificationRowMapper());
  }

  @Override
  public Set<BatScope3ClassifierSystem> getAllClassifierSystems() {
    final String sql = "SELECT DISTINCT Classifier, classificationSystem FROM classifications;";
    // DISTINCT already removes repeated pairs in SQL, and the HashSet then merges any pairs that
    // the model's equals treats as the same.
    return new HashSet<>(
        template.query(sql, new BatScope3CallClassificationDaoImpl.BatScope3ClassifierSystemRowMapper()));
  }

  private static final class BatScope3ClassificationRowMapper implements RowMapper<BatScope3Classification> {

    @Override
    public BatScope3Classification mapRow(final ResultSet rs, final int rowNum) throws SQLException {
      final String classifier = rs.getString("Classifier");
      final double probability = rs.getDouble("Probability");
      final int rank = rs.getInt("Rank");
      final String speciesLongName = rs.getString("SpeciesLongName");
      final String classificationSystem = rs.getString("classificationSystem");
      // The system is rebuilt for each row, so several classifications of one system hold separate
      // objects with the same two values.
      final BatScope3ClassifierSystem system = new BatScope3ClassifierSystem(classifier, classificationSystem);
      return new BatScope3Classification(system, probability, rank, speciesLongName);
    }
  }

  private static final class BatScope3ClassifierSystemRowMapper
      implements RowMapper<BatScope3ClassifierSystem> {

    @Override
    public BatScope3ClassifierSystem mapRow(final ResultSet rs, final int rowNum)
        throws SQLException {
      final String classifier = rs.getString("Classifier");
      final String classificationSystem = rs.getString("classificationSystem");
      return new BatScope3ClassifierSystem(classifier, classificationSystem);
    }
  }
}
