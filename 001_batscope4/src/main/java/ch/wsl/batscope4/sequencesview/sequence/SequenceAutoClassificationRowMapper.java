/*
 * Turns one row of an auto-classification result set into a SequenceAutoClassification, looking
 * the taxon up in the TaxonRepository by its ordpath string and copying the frequency, confidence,
 * rank and poly distance columns. As a Spring RowMapper it is called once per row.
 */
package ch.wsl.batscope4.sequencesview.sequence;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Nonnull;

import org.springframework.jdbc.core.RowMapper;

public final class SequenceAutoClassificationRowMapper implements RowMapper<SequenceAutoClassification> {
    private final TaxonRepository taxonRepository;

    public SequenceAutoClassificationRowMapper(@Nonnull final TaxonRepository taxonRepository) {
        this.taxonRepository = taxonRepository;
    }

    @Override
    public SequenceAutoClassification mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        final String taxonOrdPath = rs.getString("taxons_ordpath");
        final Taxon taxon = taxonRepository.getTaxon(taxonOrdPath);

        final int absFreq = rs.getInt("abs_freq");
        final double relFreqTc = rs.getDouble("rel_freq_total_calls");
        final double relFreqUc = rs.getDouble("rel_freq_used_calls");
        final double confidence = rs.getDouble("confidence");
        final int rank = rs.getInt("rank");

        // getDouble gives 0.0 for SQL NULL, so both NULL and a stored 0.0 end up as a null
        // distance.
        Double polyDistance = rs.getDouble("poly_distance");
        if(polyDistance == 0.0) {
            polyDistance = null;
        }

        return new SequenceAutoClassification(taxon, absFreq, relFreqTc, relFreqUc, confidence, rank, polyDistance);
    }
}
