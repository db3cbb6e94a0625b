/*
 * Reads and writes automatic call classifications with Spring JDBC against the postbat schema.
 * Reads query a view by call id and turn each row into a CallAutoClassification. Each row's
 * classifier system, taxon and call types are resolved by id through the injected repositories,
 * and raw per-call-type results are attached from three parallel SQL array columns. Writes go
 * through a SimpleJdbcInsert bound to calls_auto_classifications and store only the summary
 * columns.
 */
package ch.wsl.batscope4.callsview.call.classification;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassification;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.callsview.call.type.CallTypeRepository;
import ch.wsl.batscope4.main.taxonomy.CallType;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.sql.Array;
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

public final class CallAutoClassificationDaoImpl implements CallAutoClassificationDao {

    private final CallTypeRepository callTypeRepository;
    private final ClassifierSystemRepository classifierSystemRepository;
    private final SimpleJdbcInsert insert;
    private final TaxonRepository taxonRepository;
    private final NamedParameterJdbcTemplate template;

    public CallAutoClassificationDaoImpl(@Nonnull final DataSource dataSource,
                                         @Nonnull final ClassifierSystemRepository classifierSystemRepository,
                                         @Nonnull final TaxonRepository taxonRepository,
                                         @Nonnull final CallTypeRepository callTypeRepository) {
        this.template = new NamedParameterJdbcTemplate(dataSource);
        this.insert = createSimpleJdbcInsert(dataSource);
        this.classifierSystemRepository = classifierSystemRepository;
        this.taxonRepository = taxonRepository;
        this.callTypeRepository = callTypeRepository;
    }

    /**
     * SimpleJdbcInsert matches the keys of the map passed to execute against the table's column
     * names, so the keys in insertCallAutoClassification must equal those columns.
     */
    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        return new SimpleJdbcInsert(dataSource)
                .withSchemaName("postbat")
                .withTableName("calls_auto_classifications");
    }

    @Override
    public List<CallAutoClassification> getAllCallAutoClassifications(@Nonnull final Call call) {
        // The :callId placeholder is bound from this source. Each matching view row yields one
        // CallAutoClassification, and a call with no rows gives an empty list.
        final SqlParameterSource namedParameters = new MapSqlParameterSource("callId", call.getId());
        final String sql = "SELECT   classifier_systems_id,   taxons_ordpath,   confidence,   rank,   " +
                                    "raw_calltypes_ids,   raw_confidences,   raw_ranks FROM " +
                                    "postbat.classifications_v WHERE calls_id = :callId;";
        return template.query(sql, namedParameters, new CallAutoClassificationRowMapper());
    }

    @Override
    public void insertCallAutoClassification(@Nonnull final CallAutoClassification classification,
                                             @Nonnull final Call call) {
        // Writes the summary row only; raw classifications attached to the object are not stored
        // by this method. The call's id is what links the row to its call.
        final ClassifierSystem classifierSystem = classification.getClassifierSystem();
        final Map<String, Object> parameters = new HashMap<>(5);
        parameters.put("calls_id", call.getId());
        parameters.put("classifier_systems_id", classifierSystem.getId());
        parameters.put("taxons_ordpath", classification.getTaxon().getOrdpath());
        parameters.put("confidence", classification.getConfidence());
        parameters.put("rank", classification.getRank());
        insert.execute(parameters);
    }

    /**
     * A non-static inner class so it can reach the outer DAO's repositories when turning ids into
     * domain objects.
     */
    private final class CallAutoClassificationRowMapper implements RowMapper<CallAutoClassification> {

        @Override
        public CallAutoClassification mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            // The summary object has to exist before its raw entries can be attached, which is why
            // these two steps run in this order.
            final CallAutoClassification callAutoClassification = createCallAutoClassification(rs);
            addCallRawClassifications(rs, callAutoClassification);
            return callAutoClassification;
        }

        /**
         * The three arrays are parallel: index i in each one describes a single raw result. If any
         * of the three columns is SQL NULL, no raw entries are added.
         */
        private void addCallRawClassifications(@Nonnull final ResultSet rs,
                                               @Nonnull final CallAutoClassification callAutoClassification)
                                               throws SQLException {
            final Array rawCallTypeIdsArray = rs.getArray("raw_calltypes_ids");
            final Array rawConfidencesArray = rs.getArray("raw_confidences");
            final Array rawRanksArray = rs.getArray("raw_ranks");
            if (rawCallTypeIdsArray != null && rawConfidencesArray != null && rawRanksArray != null) {
                final Integer[] rawCallTypeIds = (Integer[]) rawCallTypeIdsArray.getArray();
                final Integer[] rawRanks = (Integer[]) rawRanksArray.getArray();
                final Double[] rawConfidences = (Double[]) rawConfidencesArray.getArray();
                // When the id and confidence arrays differ in length, the row keeps no raw entries
                // at all. Example: ids {3, 7} with confidences {0.9, 0.4} and ranks {1, 2} yield
                // two raw entries, call type 3 at rank 1 and call type 7 at rank 2.
                if (rawCallTypeIds.length == rawConfidences.length) {
                    for (int i=0; i<rawCallTypeIds.length; i++) {
                        final CallRawClassification tmp = createCallRawCls(rawCallTypeIds[i], rawRanks[i], rawConfidences[i]);
                        callAutoClassification.addRawClassification(tmp);
                    }
                }
            }
        }

        /**
         * The boxed array elements are unboxed into these primitive parameters, and the call type
         * is looked up by its id through the repository.
         */
        private CallRawClassification createCallRawCls(final int rawCallTypeId, final int rawCallRank, final double rawCallConfidence) {
            final CallType type = callTypeRepository.getCallType(rawCallTypeId);
            return new CallRawClassification(type, rawCallConfidence, rawCallRank);
        }

        /**
         * Resolves the ids in the row into domain objects through the outer repositories. The
         * taxon is looked up by its ordpath string rather than by a numeric id.
         */
        private CallAutoClassification createCallAutoClassification(@Nonnull final ResultSet rs)
                throws SQLException {
            final int classifierSystemId = rs.getInt("classifier_systems_id");
            final ClassifierSystem classifierSystem = classifierSystemRepository.getClassifierSystem(classifierSystemId);
            final String taxonOrdPath = rs.getString("taxons_ordpath");
            final Taxon taxon = taxonRepository.getTaxon(taxonOrdPath);
            final double confidence = rs.getDouble("confidence");
            final int rank = rs.getInt("rank");
            return new CallAutoClassification(classifierSystem, taxon, rank, confidence);
        }
    }
}
