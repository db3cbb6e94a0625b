package ch.wsl.batscope4.taxonomyview.taxon.taxonrange;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Defines the Data Access Object for TaxonRanges.
 */
public interface TaxonRangesDao {


    /**
     * Inserts all ranges for the given taxons.
     *
     * @param taxons the {@code Taxon}s to insert the ranges for.
     */
    void insertTaxonRanges(
            @Nonnull final Set<Taxon> taxons
    );

    /**
     * Returns a mapping of taxons' ordpath to geo_json. The geo_json is a Map.Entry where:
     * <ul>
     *     <li>{@code size} = 2</li>
     *     <li>{@code [0] == key} is the range_bases_id</li>
     *     <li>{@code [1] == value} is the geo_json data</li>
     * </ul>
     */
    Map<String, List<Map.Entry<String, String>>> getGisDataByTaxonOrdpathMapping();
}
