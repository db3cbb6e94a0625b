/*
 * Turns one row of the calls_v view into a Call object, reading the fields every call has first
 * and then each optional column. Optional values are read with JDBC primitive getters, which
 * return 0 or false for SQL NULL, so each is passed through DbResultSetUtils.setIfNotNull together
 * with the result set right after its column is read. The species is resolved to a Taxon through
 * the repository, and inspector features are read from one column per InspectorFeature constant.
 */
package ch.wsl.batscope4.callsview.call;

import ch.wsl.batscope4.api.inspect.InspectorFeature;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;
import ch.wsl.batscope4.util.db.DbResultSetUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Nonnull;

import org.springframework.jdbc.core.RowMapper;

public final class CallRowMapper implements RowMapper<Call> {
    
    private final TaxonRepository taxonRepository;
    
    public CallRowMapper(@Nonnull final TaxonRepository taxonRepository) {
        this.taxonRepository = taxonRepository;
    }
    
    private static void addInspectorFeatures(@Nonnull final Call call, @Nonnull final ResultSet rs) throws SQLException {
        
        for(InspectorFeature inspectorFeature : InspectorFeature.values()) {
            // The column name is the lower-cased label, the same key insertCall in CallDaoImpl
            // writes.
            final String featureName = inspectorFeature.label();
            
            final double featureValue = rs.getDouble(featureName.toLowerCase());
            // The read and the setIfNotNull call stay paired per feature, so each check follows
            // the column it belongs to.
            DbResultSetUtils.setIfNotNull(() -> call.addInspectorFeature(inspectorFeature, featureValue), rs);
            
        }
    }
    
    @Override
    public Call mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
        
        final long id = rs.getLong("calls_id");
        final int call_number = rs.getInt("call_number");
        
        final boolean status = rs.getBoolean("status");
        final boolean selected = rs.getBoolean("selected");
        final long sequenceId = rs.getLong("sequences_id");
        final int collectionId = rs.getInt("collections_id");
        final int sequenceOffset = rs.getInt("sequence_offset");
        final int samplesCount = rs.getInt("samples_count");
        
        // The id and call number are not constructor arguments, so they are set on the new object
        // right after it is built.
        final Call call = new Call(sequenceId, collectionId, sequenceOffset, samplesCount);
        call.setId(id);
        call.setCallNumber(call_number);
        // Selected and status are set before CallDaoImpl attaches its write-back listeners, so
        // these assignments do not cause database updates.
        call.selectedProperty().set(selected);
        call.statusProperty().set(status);
        
        final String mls = rs.getString("most_likely_species");
        // The stored species string is looked up in the taxon repository to give the call a Taxon
        // object.
        DbResultSetUtils.setIfNotNull(() -> call.setMostLikelySpecies(taxonRepository.getTaxon(mls)), rs);
        
        final boolean ciTest = rs.getBoolean("ci_test");
        DbResultSetUtils.setIfNotNull(() -> call.setCiTest(ciTest), rs);
        
        final double confidenceMls = rs.getDouble("confidence_most_likely_species");
        DbResultSetUtils.setIfNotNull(() -> call.setConfidenceMostLikelySpecies(confidenceMls), rs);
        
        final int agreeingClassifiersCount = rs.getInt("agreeing_classifiers_count");
        DbResultSetUtils.setIfNotNull(() -> call.setAgreeingClassifiersCount(agreeingClassifiersCount), rs);
        
        final int classifiersUsedCount = rs.getInt("classifiers_used_count");
        DbResultSetUtils.setIfNotNull(() -> call.setClassifiersUsedCount(classifiersUsedCount), rs);
        
        final double snr = rs.getDouble("snr");
        DbResultSetUtils.setIfNotNull(() -> call.setSnr(snr), rs);
        
        final double intervalPre = rs.getDouble("intervalpre");
        DbResultSetUtils.setIfNotNull(() -> call.setIntervalPre(intervalPre), rs);
        
        final double intervalPost = rs.getDouble("intervalpost");
        DbResultSetUtils.setIfNotNull(() -> call.setIntervalPost(intervalPost), rs);
        
        final int highPassFilter = rs.getInt("high_pass_filter");
        DbResultSetUtils.setIfNotNull(() -> call.setHighPassFilter(highPassFilter), rs);
        
        // Inspector features are added last, after all named columns, each with its own null
        // check.
        addInspectorFeatures(call, rs);
        
        return call;
    }
    
}
