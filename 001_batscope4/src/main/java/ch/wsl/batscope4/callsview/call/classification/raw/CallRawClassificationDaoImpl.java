/*
 * Writes and deletes rows of postbat.calls_raw_classifications with Spring JDBC. Both insert
 * overloads build the same six-column parameter map, keyed by call, classifier system, taxon
 * ordpath and call type, and pass it to one SimpleJdbcInsert. They differ only in where the
 * classifier system and taxon come from. Deletes use a NamedParameterJdbcTemplate and either
 * narrow to one classifier system or clear all of a call's rows.
 */
package ch.wsl.batscope4.callsview.call.classification.raw;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassification;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.main.taxonomy.CallType;
import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public final class CallRawClassificationDaoImpl implements CallRawClassificationDao {

    /**
     * Built once per DAO and reused for every insert; its map keys must match the table's column
     * names.
     */
    private final SimpleJdbcInsert insert;
    private final NamedParameterJdbcTemplate template;

    public CallRawClassificationDaoImpl(@Nonnull final DataSource dataSource) {
        this.insert = createSimpleJdbcInsert(dataSource);
        this.template = new NamedParameterJdbcTemplate(dataSource);
    }

    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        return new SimpleJdbcInsert(dataSource)
                .withSchemaName("postbat")
                .withTableName("calls_raw_classifications");
    }

    @Override
    public void insertCallRawClassification(@Nonnull final CallRawClassification rawClassification,
                                            @Nonnull final CallAutoClassification classification,
                                            @Nonnull final Call call) {
        final ClassifierSystem classifierSystem = classification.getClassifierSystem();
        final CallType callType = rawClassification.getCallType();
        // Each raw row repeats the parent's call, classifier system and taxon ordpath alongside
        // its own call type, confidence and rank.
        final Map<String, Object> parameters = new HashMap<>(7);
        parameters.put("calls_id", call.getId());
        parameters.put("classifier_systems_id", classifierSystem.getId());
        parameters.put("taxons_ordpath", classification.getTaxon().getOrdpath());
        parameters.put("calltypes_id", callType.getId());
        parameters.put("confidence", rawClassification.getConfidence());
        parameters.put("rank", rawClassification.getRank());
        insert.execute(parameters);
    }

    @Override
    public void insertCallRawClassification(@Nonnull final CallRawClassification rawClassification,
                                            @Nonnull final ClassifierSystem classifierSystem,
                                            @Nonnull final Taxon taxon,
                                            @Nonnull final Call call) {
        // Mirrors the other overload, except that the classifier system and the taxon's ordpath
        // come straight from the arguments rather than from a CallAutoClassification.
        final CallType callType = rawClassification.getCallType();
        final Map<String, Object> parameters = new HashMap<>(7);
        parameters.put("calls_id", call.getId());
        parameters.put("classifier_systems_id", classifierSystem.getId());
        parameters.put("taxons_ordpath", taxon.getOrdpath());
        parameters.put("calltypes_id", callType.getId());
        parameters.put("confidence", rawClassification.getConfidence());
        parameters.put("rank", rawClassification.getRank());
        insert.execute(parameters);
    }

    @Override
    public void deleteAllCallRawClassificationsOfClassifierForCall(@Nonnull final Call call,
                                                               @Nonnull final ClassifierSystem classifierSystem) {
        // Removes only this classifier system's raw rows for the call and leaves other systems'
        // rows in place. For example, if call 12 has rows from systems 1 and 2 and system 1 is
        // given, only system 1's rows are deleted. The placeholder is named call_id while the
        // column is calls_id; only the placeholder name has to match the bound parameter.
        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("call_id", call.getId());
        namedParameters.addValue("classifier_systems_id", classifierSystem.getId());
        final String sql = "DELETE FROM postbat.calls_raw_classifications WHERE calls_id = :call_id "
                                   + "AND classifier_systems_id = :classifier_systems_id";
        template.update(sql, namedParameters);
    }

    @Override
    public void deleteAllCallRawClassificationsOfCall(final long id) {
        // Clears the call's raw rows for all classifier systems. If no rows match, the update
        // affects zero rows and nothing else happens.
        final String sql = "DELETE FROM postbat.calls_raw_classifications WHERE calls_id = :callId";
        final SqlParameterSource namedParameters = new MapSqlParameterSource("callId", id);
        template.update(sql, namedParameters);
    }
}
