/*
 * Stores and reads taxon range polygons in the postbat.taxons_ranges table. insertTaxonRanges
 * writes one row per range base geometry of every given taxon in a single batch through a
 * SimpleJdbcInsert. getGisDataByTaxonOrdpathMapping reads every row back through a JdbcTemplate,
 * converting polygons to GeoJSON text in SQL. Read rows pass through the private TaxonRange holder
 * and TaxonRangeRowMapper, are grouped by taxon ordpath and are reshaped into lists of range base
 * id and GeoJSON pairs. Both templates are built once in the constructor from the same DataSource.
 */
package ch.wsl.batscope4.taxonomyview.taxon.taxonrange;

import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.util.db.DbParameterUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.postgis.PGgeometry;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Defines the Data Access Object for TaxonRanges.
 */
public final class TaxonRangesDaoImpl implements TaxonRangesDao {

    private final SimpleJdbcInsert insert;
    private final JdbcTemplate simpleTemplate;

    public TaxonRangesDaoImpl(
            @Nonnull final DataSource dataSource
    ) {
        this.simpleTemplate = new JdbcTemplate(dataSource);
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    private static SimpleJdbcInsert createSimpleJdbcInsert(
            @Nonnull final DataSource dataSource
    ) {
        return new SimpleJdbcInsert(dataSource)
                .withSchemaName("postbat")
                .withTableName("taxons_ranges");
    }

    /**
     * Builds one row: the range base id and taxon ordpath identify the range, and the PGgeometry
     * is passed as the polygon value; keys must match the column names.
     */
    private static MapSqlParameterSource createParameterSource(
            @Nonnull final Map.Entry<RangeBase, PGgeometry> geometries,
            @Nonnull final Taxon taxon
    ) {

        final Map<String, Object> values = new HashMap<>(3);
        values.put("range_bases_id", geometries.getKey().getId());
        values.put("taxons_ordpath", taxon.getOrdpath());
        values.put("polygon", geometries.getValue());

        return new MapSqlParameterSource(values);
    }

    /**
     * Keeps the input order, turning each range into an entry whose key is the range base id and
     * whose value is the GeoJSON; the ordpath is dropped because the caller already uses it as the
     * map key.
     */
    private static List<AbstractMap.SimpleEntry<String, String>> createRangeBaseGeoJsonEntry(
            @Nonnull final Collection<TaxonRange> taxonRanges
    ) {

        return taxonRanges.stream()
                .map(tr -> new AbstractMap.SimpleEntry<>(tr.getRangeBaseId(), tr.getGeoJson()))
                .collect(Collectors.toList());
    }

    @Override
    public void insertTaxonRanges(@Nonnull final Set<Taxon> taxons) {
        final List<SqlParameterSource> inserts = new ArrayList<>(taxons.size());

        for (final Taxon taxon : taxons) {

            // A taxon whose geometry set is empty contributes no rows; a taxon with three range
            // bases contributes three.
            final Set<Map.Entry<RangeBase, PGgeometry>> geometries = taxon.getPostgresGeometries();
            geometries.stream()
                    .map(e -> createParameterSource(e, taxon))
                    .forEach(inserts::add);
        }
        insert.executeBatch(DbParameterUtils.toSqlParameterSourceArray(inserts));
    }

    @Override
    public Map<String, List<Map.Entry<String, String>>> getGisDataByTaxonOrdpathMapping() {
        // ST_AsGeoJSON makes PostGIS return the polygon as GeoJSON text, so the row mapper can
        // read it as a plain string. Without ORDER BY, the order of ranges within a taxon follows
        // whatever order the database returns.
        final String sql = ""
                + "SELECT "
                + "  range_bases_id, "
                + "  taxons_ordpath, "
                + "  ST_AsGeoJSON(polygon) AS geo_json "
                + "FROM postbat.taxons_ranges;";

        final Collection<TaxonRange> taxonRanges = new ArrayList<>(simpleTemplate.query(
                sql,
                new TaxonRangeRowMapper()
        ));

        // Collectors.groupingBy keeps row order inside each group and throws on a null key, so
        // every row needs a taxon ordpath. Example: rows (A,r1), (B,r2), (A,r3) give A to [r1, r3]
        // and B to [r2].
        final Map<String, List<TaxonRange>> groupedByTaxonOrdpath =
                taxonRanges.stream().collect(
                        Collectors.groupingBy(TaxonRange::getTaxonOrdpath)
                );

        final Map<String, List<Map.Entry<String, String>>> taxonOrdpathToGisDataMapping =
                new HashMap<>(100);

        // Taxons without any row are absent from the result, and an empty table gives an empty
        // map; the inner lists are read-only while the outer map stays a modifiable HashMap.
        groupedByTaxonOrdpath.forEach((key, value) -> {
            final List<AbstractMap.SimpleEntry<String, String>> entry =
                    createRangeBaseGeoJsonEntry(value);

            taxonOrdpathToGisDataMapping.put(
                    key,
                    Collections.unmodifiableList(entry)
            );
        });
        return taxonOrdpathToGisDataMapping;
    }

    /**
     * Contains the data of one row in a result set for a {@code taxons_ranges} table request.
     */
    private static final class TaxonRange {

        private final String geoJson;
        private final String rangeBaseId;
        private final String taxonOrdpath;

        TaxonRange(
                @Nonnull final String taxonOrdpath,
                @Nonnull final String rangeBaseId,
                @Nonnull final String geoJson
        ) {

            this.taxonOrdpath = taxonOrdpath;
            this.rangeBaseId = rangeBaseId;
            this.geoJson = geoJson;
        }

        String getTaxonOrdpath() {
            return taxonOrdpath;
        }

        String getRangeBaseId() {

            return rangeBaseId;
        }

        String getGeoJson() {

            return geoJson;
        }
    }

    /**
     * Maps one row of a JdbcTemplate query result into a {@link TaxonRange}.
     */
    private static final class TaxonRangeRowMapper implements RowMapper<TaxonRange> {

        @Override
        public TaxonRange mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            final String rangeBaseId = rs.getString("range_bases_id");
            final String taxonOrdpath = rs.getString("taxons_ordpath");
            final String geoJson = rs.getString("geo_json");

            // The constructor takes the ordpath first, so the column values are passed in a
            // different order than they are read.
            return new TaxonRange(taxonOrdpath, rangeBaseId, geoJson);
        }
    }
}
