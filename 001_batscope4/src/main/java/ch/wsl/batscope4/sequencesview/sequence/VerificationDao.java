/*
 * Reads and writes the taxon verifications of sequences in postbat.sequences_verifications through
 * Spring JDBC. Update and delete statements pick out a row by sequence id, taxon ordpath and rank
 * together. For that reason the rank and taxon updaters take the old value as a separate argument,
 * while the new one comes from the Verification. In each WHERE clause the ordpath string parameter
 * is cast to PostgreSQL's ltree type. Reads turn each row's ordpath back into a Taxon through
 * TaxonRepository.
 */
package ch.wsl.batscope4.sequencesview.sequence;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public class VerificationDao {

  private final SimpleJdbcInsert insert;
  private final TaxonRepository taxonRepository;
  private final NamedParameterJdbcTemplate template;

  /**
   * The insert helper is bound to the schema and table once and reused by every insertVerification
   * call.
   */
  public VerificationDao(@Nonnull final DataSource dataSource, @Nonnull final TaxonRepository taxonRepository) {
    this.template = new NamedParameterJdbcTemplate(dataSource);
    this.insert   = new SimpleJdbcInsert(dataSource).withSchemaName("postbat").withTableName("sequences_verifications");

    this.taxonRepository = taxonRepository;
  }

  /**
   * Returns one Verification per matching row, or an empty list when the sequence has none. The
   * query has no ORDER BY, so the database decides the order.
   */
  List<Verification> getAllVerifications(@Nonnull final Sequence sequence) {
    final long sequenceId = sequence.getId();
    final SqlParameterSource namedParameters = new MapSqlParameterSource("sequenceId", sequenceId);
    final var sql = "SELECT   taxons_ordpath,   rank,   verifier FROM postbat.sequences_verifications WHERE sequences_id = :sequenceId;";

    return template.query(sql, namedParameters, new VerificationRowMapper());
  }

  /**
   * SimpleJdbcInsert matches the map keys to column names, so each key must equal its column name
   * exactly.
   */
  void insertVerification(@Nonnull final Verification verification, @Nonnull final Sequence sequence) {
    Map<String, Object> parameters = new HashMap<>(4);
    parameters.put("sequences_id",  sequence.getId());
    parameters.put("taxons_ordpath", verification.getTaxon().getOrdpath());
    parameters.put("rank", verification.getRank());
    parameters.put("verifier", verification.getVerifier());
    insert.execute(parameters);
  }

  /**
   * oldRank is needed because the stored row still carries it. For example, moving a verification
   * from rank 1 to rank 2 matches rank = 1 and writes 2. If no row matches, nothing changes and no
   * error is raised, since the update count is not checked.
   */
  void updateVerificationRank(@Nonnull final Verification verification, final int oldRank, @Nonnull final Sequence sequence) {
    final long   sequenceId = sequence.getId();
    final String taxonOrdPath = verification.getTaxon().getOrdpath();
    final int rank = verification.getRank();
    final MapSqlParameterSource namedParameters = new MapSqlParameterSource("sequenceId", sequenceId);
    namedParameters.addValue("newRank", rank);
    namedParameters.addValue("oldRank", oldRank);
    namedParameters.addValue("taxonOrdPath", taxonOrdPath);
    
    final var sql = "UPDATE postbat.sequences_verifications SET rank = :newRank WHERE sequences_id = :sequenceId AND taxons_ordpath = (:taxonOrdPath)::ltree AND rank = :oldRank;";
    
    template.update(sql, namedParameters);
  }

  /**
   * The Verification already holds the new taxon, the old taxon locates the row, and the rank must
   * be unchanged for the row to match.
   */
  void updateVerificationTaxon(@Nonnull final Verification verification, @Nonnull final Taxon oldTaxon, @Nonnull final Sequence sequence) {
    final long   sequenceId = sequence.getId();
    final String taxonOrdPath = verification.getTaxon().getOrdpath();
    final int    rank         = verification.getRank();
    final String oldTaxonOrdPath = oldTaxon.getOrdpath();
    final MapSqlParameterSource namedParameters = new MapSqlParameterSource("sequenceId", sequenceId);
    namedParameters.addValue("newTaxonOrdPath", taxonOrdPath);
    namedParameters.addValue("oldTaxonOrdPath", oldTaxonOrdPath);
    namedParameters.addValue("rank", rank);

    final var sql = "UPDATE postbat.sequences_verifications SET taxons_ordpath = (:newTaxonOrdPath)::ltree WHERE sequences_id = :sequenceId AND taxons_ordpath = (:oldTaxonOrdPath)::ltree AND rank = :rank;";

    template.update(sql, namedParameters);
  }

  /**
   * The row is located by the verification's current taxon and rank, so the verifier is the only
   * column written.
   */
  void updateVerificationVerifier(@Nonnull final Verification verification, @Nonnull final Sequence sequence) {
    final long sequenceId = sequence.getId();
    final String taxonOrdPath  = verification.getTaxon().getOrdpath();
    final int    rank          = verification.getRank();
    final String verifier = verification.getVerifier();

    final MapSqlParameterSource namedParameters = new MapSqlParameterSource("sequenceId", sequenceId);
    namedParameters.addValue("taxonOrdPath", taxonOrdPath);
    namedParameters.addValue("verifier", verifier);
    namedParameters.addValue("rank", rank);

    final var sql = "UPDATE postbat.sequences_verifications SET verifier = :verifier WHERE sequences_id = :sequenceId AND taxons_ordpath = (:taxonOrdPath)::ltree AND rank = :rank;";

    template.update(sql, namedParameters);
  }

  /**
   * Deletes only the row where sequence, ordpath and rank all match.
   */
  void removeVerification(@Nonnull final Verification verification, @Nonnull final Sequence sequence) {
    final long   sequenceId = sequence.getId();
    final String taxonOrdPath = verification.getTaxon().getOrdpath();
    final int    rank         = verification.getRank();

    final MapSqlParameterSource namedParameters = new MapSqlParameterSource("sequenceId", sequenceId);
    namedParameters.addValue("taxonOrdPath", taxonOrdPath);
    namedParameters.addValue("rank", rank);

    // Like the other statements, this table name carries its schema, so it does not depend on the
    // connection's search path.
    final var sql = "DELETE FROM postbat.sequences_verifications WHERE sequences_id = :sequenceId AND taxons_ordpath = (:taxonOrdPath)::ltree AND rank = :rank;";

    template.update(sql, namedParameters);
  }

  /**
   * A non-static inner class, so it can use the enclosing DAO's taxonRepository. Each row costs
   * one repository lookup by ordpath.
   */
  private final class VerificationRowMapper implements RowMapper<Verification> {

    @Nonnull
    @Override
    public Verification mapRow(final ResultSet rs, final int rowNum) throws SQLException {
      final String taxonOrdPath = rs.getString("taxons_ordpath");
      final Taxon taxon = taxonRepository.getTaxon(taxonOrdPath);
      final int rank    = rs.getInt("rank");
      final String verifier = rs.getString("verifier");

      return new Verification(taxon, rank, verifier);
    }

  }

}
