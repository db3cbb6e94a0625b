/*
 * Turns the parsed taxonomy into a tree of Taxon objects, each identified by an ORDPATH built from
 * 1-based sibling positions under root "1". Each taxon's level is derived from its ORDPATH depth.
 * Each species also gets its GIS geometries and confidence intervals. Geometries are linked to
 * range bases through a static name map, which createTaxonsContainer rebuilds before processing
 * begins. The result holds the root plus an unmodifiable set of every order, family, genus and
 * species taxon; the root itself is not in that set.
 */
package ch.wsl.batscope4.main.taxonomy.util;

import ch.wsl.batscope4.lib.utils.PostgisGeometryUtil;
import ch.wsl.batscope4.main.taxonomy.Level;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.TaxonsContainer;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.ConfidenceIntervals;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Familia;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Genus;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Gis;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Ordo;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Species;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Taxonomy;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.postgis.PGgeometry;

public final class TaxonsFactory {

    /**
     * Sentinel with ROOT level and no parent. The menu factory offers it as the first choice.
     */
    public static final Taxon NULL_TAXON = new Taxon("", "NULL", Level.ROOT, null);

    /**
     * Shared static state, filled by initRangeBaseNameMapping and read by addGisDataIfExisting.
     * Each call to createTaxonsContainer replaces it.
     */
    private static Map<String, RangeBase>   rangeBaseNameMapping;

    private TaxonsFactory() { }

    public static TaxonsContainer createTaxonsContainer(@Nonnull final Taxonomy taxonomy, @Nonnull final Iterable< RangeBase > rangeBases) {
        // -- RangeBase Mapping to fast access in mapping process
        initRangeBaseNameMapping(rangeBases);

        Set<Taxon> allTaxons = new HashSet<>(100);

        Taxon root = new Taxon("1", "ROOT", Level.ROOT, null);

        List<Ordo> ordoList = Collections.unmodifiableList(taxonomy.getOrdos());
        for (int i = 0; i < ordoList.size(); i++) {
            Ordo ordo = ordoList.get(i);
            // The order's 1-based position becomes its ORDPATH suffix, so the first order is
            // "1.1".
            allTaxons.addAll(processOrdo(ordo, i + 1, root));
        }
        return createTaxonsContainer(root, allTaxons);
    }

    /**
     * Keyed by name. If two range bases share a name, the later one replaces the earlier one.
     */
    private static void initRangeBaseNameMapping(@Nonnull final Iterable<RangeBase> rangeBases) {
        rangeBaseNameMapping = new HashMap<>(10);
        rangeBases.forEach(r -> {
            final RangeBase base = rangeBaseNameMapping.put(r.getName(), r);
        });
    }

    private static TaxonsContainer createTaxonsContainer(@Nonnull final Taxon root, @Nonnull final Set<Taxon> allTaxons) {
        TaxonsContainer container = new TaxonsContainer();
        container.rootTaxon = root;
        container.taxons = Collections.unmodifiableSet(allTaxons);
        return container;
    }

    private static Set<Taxon> processOrdo(@Nonnull final Ordo ordo, final int levelIndex, @Nonnull final Taxon parent) {
        Set<Taxon> allTaxons = new HashSet<>(100);

        // The same factory method serves every level. The level comes from the ORDPATH depth, so
        // an order's "1.2" yields ORDER.
        Taxon ordoTaxon = createSpecies(ordo.getName(), levelIndex, parent);
        allTaxons.add(ordoTaxon);

        List<Familia> familiaList = Collections.unmodifiableList(ordo.getFamilias());
        for (int i = 0; i < familiaList.size(); i++) {
            Familia familia = familiaList.get(i);
            // For example, the second family under order "1.1" gets "1.1.2".
            allTaxons.addAll(processFamilia(familia, i + 1, ordoTaxon));
        }

        return allTaxons;
    }

    private static Set<Taxon> processFamilia(@Nonnull final Familia familia, final int levelIndex, @Nonnull final Taxon parent) {
        Set<Taxon> allTaxons = new HashSet<>(100);

        Taxon familiaTaxon = createSpecies(familia.getName(), levelIndex, parent);
        allTaxons.add(familiaTaxon);

        List<Genus> genusList = Collections.unmodifiableList(familia.getGenuses());
        for (int i = 0; i < genusList.size(); i++) {
            Genus genus = genusList.get(i);
            allTaxons.addAll(processGenus(genus, i + 1, familiaTaxon));
        }

        return allTaxons;
    }

    private static Set<Taxon> processGenus(@Nonnull final Genus genus, final int levelIndex, @Nonnull final Taxon parent) {
        Set<Taxon> allTaxons = new HashSet<>(100);

        Taxon genusTaxon = createSpecies(genus.getName(), levelIndex, parent);
        allTaxons.add(genusTaxon);

        List<Species> speciesList = genus.getSpecies();
        for (int i = 0; i < speciesList.size(); i++) {
            Species species = speciesList.get(i);
            Taxon speciesTaxon = createSpecies(species.getName(), i + 1, genusTaxon);

            // -- Add GIS if available
            addGisDataIfExisting(species, speciesTaxon);

            // -- Confidence Intervals
            addConfidenceIntervalsIfExisting(species, speciesTaxon);

            allTaxons.add(speciesTaxon);
        }

        return allTaxons;
    }

    private static void addConfidenceIntervalsIfExisting(@Nonnull final Species species, @Nonnull final Taxon speciesTaxon) {
        ConfidenceIntervals confidenceIntervals = species.getConfidenceIntervals();
        if (confidenceIntervals != null) {
            speciesTaxon.setConfidenceIntervals(confidenceIntervals);
        }
    }

    private static void addGisDataIfExisting(@Nonnull final Species species, @Nonnull final Taxon speciesTaxon) {
        List<Gis> gisList = species.getGises();
        for (Gis gis : gisList) {
            String geometry = gis.getGeometry();
            String rangeBaseName = gis.getRangeBase();
            // If a GIS entry names a range base that is not in the map, null is passed along with
            // its geometry.
            RangeBase rangeBase = rangeBaseNameMapping.get(rangeBaseName);
            PGgeometry pGgeometry = PostgisGeometryUtil.toPGgeometry(geometry);

            // A species may receive several geometries, one per GIS element, each paired with its
            // range base.
            speciesTaxon.addPostgresGeometry(pGgeometry, rangeBase);
        }
    }

    /**
     * Derives the ORDPATH from the parent and position, then the level from that ORDPATH, before
     * creating the Taxon linked to its parent.
     */
    private static Taxon createSpecies(
            @Nonnull final String taxonName,
            final int levelIndex,
            @Nonnull final Taxon parent) {
        //
        // -- New ORDPATH Taxon's string based identifier.
        //
        // Example:
        //      `1.2'
        //      Parent:   1
        //      Child:    2
        String ordpath = createOrdpath(levelIndex, parent);
        Level level = LevelFactory.ofOrdpath(ordpath);
        return new Taxon(ordpath, taxonName, level, parent);
    }

    private static String createOrdpath(final int position, @Nonnull final Taxon parent) {
        // Appends the position to the parent's path. For example, parent "1.1" and position 3 give
        // "1.1.3".
        return String.format("%s.%d", parent.getOrdpath(), position);
    }

}
