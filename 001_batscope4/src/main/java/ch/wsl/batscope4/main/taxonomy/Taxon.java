/*
 * A node in a taxonomy tree: each Taxon holds its rank, name, ordpath and parent, and on
 * construction it registers itself in the parent's child set, so building the tree is just
 * constructing nodes top-down. Identity (equals and hashCode) rests on the ordpath alone, while
 * compareTo orders by name. Each node also carries per-RangeBase GeoJSON strings and PostGIS
 * geometries, plus optional confidence intervals taken from the XML model.
 */
package ch.wsl.batscope4.main.taxonomy;

import ch.wsl.batscope4.main.taxonomy.jaxb.model.ConfidenceIntervals;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.postgis.PGgeometry;

public final class Taxon implements Comparable<Taxon> {

    /**
     * The parent fills this set through addChild; because equality uses only the ordpath, a second
     * child with an ordpath already present is dropped.
     */
    private final Set<Taxon> children = new HashSet<>(25);
    private final Level level;
    private final String name;
    private final String ordpath;
    private final Taxon parent;
    /**
     * Each map holds one value per RangeBase, so adding again for the same RangeBase replaces the
     * earlier entry.
     */
    private final Map<RangeBase, String> rangeBaseToGeoJsonMapping = new HashMap<>(10);
    private final Map<RangeBase, PGgeometry> rangeBaseToPGgeometryMapping = new HashMap<>(10);
    private ConfidenceIntervals confidenceIntervals;
    
    public Taxon(@Nonnull final String ordpath, @Nonnull final String name, @Nonnull final Level level, @Nullable final Taxon parent) {
        this.ordpath = ordpath; // 0/133/135
        this.name = name; // Myotis myotis
        this.level = level; // SPECIES
        this.parent = parent;
        // Fields are assigned first so that ordpath is set before the parent's HashSet hashes this
        // node.
        if(parent!=null) {
            parent.addChild(this);
        }
    }

    public static String formatAsClassifierName(@Nonnull final String genusName, @Nonnull final String speciesName) {
        return String.format("%s %s", genusName, speciesName);
    }

    private void addChild(@Nonnull final Taxon child) {
        this.children.add(child);
    }

    /**
     * Builds a new node with the given ordpath and the same name, level and parent. That node
     * joins the parent's children unless the ordpath is already taken. Geometries are copied into
     * a new map and the confidence intervals are shared. GeoJSON entries are not carried over.
     */
    public Taxon copy(final String taxonOrdpath){
        final Taxon taxon = new Taxon(taxonOrdpath, name, level, parent);
        taxon.rangeBaseToPGgeometryMapping.putAll(rangeBaseToPGgeometryMapping);
        taxon.confidenceIntervals = confidenceIntervals;
        return taxon;
    }

    public void addPostgresGeometry(@Nonnull final PGgeometry pgGeometry, @Nonnull final RangeBase rangeBase) {
        rangeBaseToPGgeometryMapping.put(rangeBase, pgGeometry);
    }

    public void addGeoJson(@Nonnull final String geoJson, @Nonnull final RangeBase rangeBase) {
        rangeBaseToGeoJsonMapping.put(rangeBase, geoJson);
    }

    public String getGeoJson(@Nonnull final RangeBase rangeBase) {
        return rangeBaseToGeoJsonMapping.get(rangeBase);
    }

    public boolean hasRangeBaseForGeoJson(@Nonnull final RangeBase rangeBase) {
        return rangeBaseToGeoJsonMapping.containsKey(rangeBase);
    }

    /**
     * Read-only view of the live map, so geometries added later through addPostgresGeometry also
     * show up here.
     */
    public Set<Map.Entry<RangeBase, PGgeometry>> getPostgresGeometries(){
        return Collections.unmodifiableSet(rangeBaseToPGgeometryMapping.entrySet());
    }

    public boolean isRoot() {
        return this.level == Level.ROOT;
    }

    public boolean isOrderTaxon() {
        return this.level == Level.ORDER;
    }

    public boolean isFamilyTaxon() {
        return this.level == Level.FAMILY;
    }

    public boolean isGenusTaxon() {
        return this.level == Level.GENUS;
    }

    /**
     * Builds a new sorted copy on each call. Ties on name fall back to ordpath, so two children
     * both named "Myotis" with ordpaths 0/133 and 0/140 both stay; name order alone (compareTo)
     * would merge them.
     */
    public SortedSet<Taxon> getChildren() {
        final SortedSet<Taxon> sorted = new TreeSet<>(Comparator.comparing(Taxon::getName).thenComparing(Taxon::getOrdpath));
        sorted.addAll(this.children);
        return Collections.unmodifiableSortedSet(sorted);
    }

    public Taxon getParent() {
        return this.parent;
    }

    public String getOrdpath() {
        return this.ordpath;
    }

    /**
     * For a species this joins the parent's name and its own with one space, for example parent
     * "A" and name "b" give "A b". A species with a null parent throws NullPointerException here.
     */
    public String getClassifierName() {
        if (this.isSpeciesTaxon())
            return formatAsClassifierName(this.parent.name, this.name);
        else
            return this.name;
    }

    public boolean isSpeciesTaxon() {
        return this.level == Level.SPECIES;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Empty until setConfidenceIntervals has been called.
     */
    public Optional<ConfidenceIntervals> getConfidenceIntervals() {
        if (confidenceIntervals == null)
            return Optional.empty();
        return Optional.of(confidenceIntervals);
    }

    public void setConfidenceIntervals(@Nonnull final ConfidenceIntervals confidenceIntervals) {
        this.confidenceIntervals = confidenceIntervals;
    }

    @Override
    public int compareTo(@Nonnull final Taxon o) {
        return this.name.compareTo(o.name);
    }

    /* overwrite hashCode and equals for proper use in HashSet */

    @Override
    public int hashCode() {
        return Objects.hash(ordpath);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Taxon taxon = (Taxon) o;
        return Objects.equals(ordpath, taxon.ordpath);
    }

    @Override
    public String toString() {
        return "Taxon{" +
            "ordpath='" + ordpath + '\'' +
            ", name='" + name + '\'' +
            ", level=" + level +
            ", rangeBaseToPGgeometryMapping=" + rangeBaseToPGgeometryMapping +
            '}';
    }

}
