/*
 * Writes taxon confidence intervals into the postbat.confidence_intervals table in one JDBC batch.
 * The constructor builds a SimpleJdbcInsert bound to that table once. insertConfidenceInterval
 * then turns each taxon that carries intervals into a named-parameter row via
 * createParameterSource and sends all rows together. Taxons without intervals add no row.
 */
package ch.wsl.batscope4.taxonomyview.taxon.confidenceinterval;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.ConfidenceIntervals;
import ch.wsl.batscope4.util.db.DbParameterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public final class ConfidenceIntervalDaoImpl implements ConfidenceIntervalDao {

    /**
     * Reused for every batch; SimpleJdbcInsert matches the map keys built below to the table's
     * column names.
     */
    private final SimpleJdbcInsert insert;

    public ConfidenceIntervalDaoImpl(@Nonnull final DataSource dataSource) {
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    private static SimpleJdbcInsert createSimpleJdbcInsert(
            @Nonnull final DataSource dataSource
    ) {
        return new SimpleJdbcInsert(dataSource)
                .withSchemaName("postbat")
                .withTableName("confidence_intervals");
    }

    private static MapSqlParameterSource createParameterSource(
            @Nonnull final ConfidenceIntervals confidenceIntervals,
            @Nonnull final Taxon taxon
    ) {
        // Keys must equal the column names of confidence_intervals; the taxon ordpath links the
        // row to its taxon, and each measure contributes a min and a max column.
        final Map<String, Object> values = new HashMap<>(7);
        values.put("taxons_ordpath", taxon.getOrdpath());
        values.put("bandwidth_min", confidenceIntervals.getBandwidthMin());
        values.put("bandwidth_max", confidenceIntervals.getBandwidthMax());
        values.put("duration_min", confidenceIntervals.getDurationMin());
        values.put("duration_max", confidenceIntervals.getDurationMax());
        values.put("peakf_min", confidenceIntervals.getPeakfMin());
        values.put("peakf_max", confidenceIntervals.getPeakfMax());

        return new MapSqlParameterSource(values);
    }

    @Override
    public void insertConfidenceInterval(@Nonnull final Set<Taxon> taxons) {
        final List<SqlParameterSource> inserts = new ArrayList<>(taxons.size());

        for (final Taxon taxon : taxons) {
            final Optional<ConfidenceIntervals> confidenceIntervals = taxon.getConfidenceIntervals();
            // An empty Optional skips the taxon, so the batch can hold fewer rows than the set has
            // taxons: for example, 3 taxons with one lacking intervals give 2 rows.
            if (confidenceIntervals.isPresent()) {
                final MapSqlParameterSource parameterSource = createParameterSource(
                        confidenceIntervals.get(),
                        taxon
                );
                inserts.add(parameterSource);
            }
        }
        insert.executeBatch(DbParameterUtils.toSqlParameterSourceArray(inserts));
    }

}
