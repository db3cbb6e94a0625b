/*
 * Caches every taxon by ordpath, loaded once at construction. From that cache it derives views for
 * the active species set: a classifier-name index, a compatibility-name index and the root taxon.
 * The constructor subscribes to the active species set and then loads. Each change of the set
 * rebuilds the views in a fixed order. Classifier names come first because the compatibility
 * lookups and the root search both read that index. Lookups return an empty collection rather than
 * null when nothing matches, except getTaxon.
 */
package ch.wsl.batscope4.taxonomyview.taxon;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Compatibility;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Mapping;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.ReadOnlyObjectProperty;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public final class TaxonRepository {

	private final ReadOnlyObjectProperty<SpeciesSet> activeSpeciesSetProperty;
	/**
	 * Rebuilt on each species-set change. If two matching taxa share a classifier name, the one
	 * put last wins.
	 */
	private final Map<String, Taxon> classifierNameToTaxonMappingForActiveSpeciesSet = new HashMap<>(100);
	/**
	 * Maps an old name from the compatibility mappings to the taxa it resolves to. A name maps to
	 * at most three taxa and possibly none.
	 */
	private final Map<String, Collection<Taxon>> compatibilityNameToTaxonMappingForActiveSpeciesSet = new HashMap<>(100);
	/**
	 * Loaded once at construction and never cleared. It holds taxa of all species sets, not just
	 * the active one.
	 */
	private final Map<String, Taxon> ordpathToTaxonMapping = new HashMap<>(100);
	private final TaxonDao taxonDao;

	/**
	 * Set by findRoot on each refresh.
	 */
	private Taxon rootTaxonForActiveSpeciesSet;

	public TaxonRepository(@Nonnull final TaxonDao taxonDao, @Nonnull final SpeciesSetRepository speciesSetRepository) {
		this.taxonDao = taxonDao;
		this.activeSpeciesSetProperty = speciesSetRepository.activeSpeciesSetProperty();
		// load calls the same refresh the listener does, so the views exist before the first
		// species-set change.
		listen();
		load();
	}

	private static String createClassifierName(@Nonnull final String genusName, @Nonnull final String speciesName) {
		return Taxon.formatAsClassifierName(genusName, speciesName);
	}

	private void listen() {
		activeSpeciesSetProperty.addListener((observable, oldValue, newValue) -> refreshTaxonsForActiveSpeciesSet());
	}

	private void refreshTaxonsForActiveSpeciesSet() {
		final SpeciesSet activeSpeciesSet = activeSpeciesSetProperty.get();
		// Must run first: the compatibility mappings and findRoot read only the classifier-name
		// index.
		refreshClassifierNames(activeSpeciesSet);
		refreshTaxonomyCompatibility(activeSpeciesSet);
		rootTaxonForActiveSpeciesSet = findRoot();
	}

	private void refreshTaxonomyCompatibility(@Nonnull final SpeciesSet activeSpeciesSet) {
		compatibilityNameToTaxonMappingForActiveSpeciesSet.clear();
		final Compatibility compatibility = activeSpeciesSet.getTaxonomyCompatibility();
		// Without compatibility data the map stays empty, and every compatibility lookup returns
		// an empty set.
		if (compatibility != null) {
			processFamiliaMappings(compatibility);
			processGenusMappings(compatibility);
			processSpeciesMappings(compatibility);
		}
	}

	/**
	 * Familia and genus mappings share processMapping and one map. An old name repeated in a later
	 * group, genus or species, overwrites the earlier entry.
	 */
	private void processFamiliaMappings(@Nonnull final Compatibility compatibility) {
		compatibility.getFamiliaMappings().getMappings().forEach(this::processMapping);
	}

	private void processMapping(final Mapping mapping) {
		final String oldName = mapping.getOldName();
		// The HashSet drops duplicates when several refs resolve to the same taxon. Blank or
		// unknown refs add nothing, so the stored set may be empty.
		final Collection<Taxon> tmp = new HashSet<>(3);
		final String refGenusName1 = mapping.getRef1();
		tmp.addAll(lookUpTaxonIfPresent(refGenusName1));
		final String refGenusName2 = mapping.getRef2();
		tmp.addAll(lookUpTaxonIfPresent(refGenusName2));
		final String refGenusName3 = mapping.getRef3();
		tmp.addAll(lookUpTaxonIfPresent(refGenusName3));
		compatibilityNameToTaxonMappingForActiveSpeciesSet.put(oldName, tmp);
	}

	private Collection<Taxon> lookUpTaxonIfPresent(@Nullable final String taxonClassifierName) {
		if (StringUtils.isNotBlank(taxonClassifierName)) {
			return lookUpTaxon(taxonClassifierName);
		}
		return Collections.emptySet();
	}

	private Collection<Taxon> lookUpTaxon(@Nonnull final String taxonClassifierName) {
		if (classifierNameToTaxonMappingForActiveSpeciesSet.containsKey(taxonClassifierName)) {
			return Collections.singleton(classifierNameToTaxonMappingForActiveSpeciesSet.get(taxonClassifierName));
		} else {
			return Collections.emptySet();
		}
	}

	private void processGenusMappings(@Nonnull final Compatibility compatibility) {
		compatibility.getGenusMappings().getMappings().forEach(this::processMapping);
	}

	private void processSpeciesMappings(@Nonnull final Compatibility compatibility) {
		// Species refs are genus/species pairs, combined into a classifier name before lookup.
		compatibility.getSpeciesMappings().getSpeciesMappings().forEach(mapping -> {
			final String oldName = mapping.getOldName();
			final Collection<Taxon> tmp = new HashSet<>(3);
			processSpeciesMapping(mapping.getRefGenus1(), mapping.getRefSpecies1(), tmp);
			processSpeciesMapping(mapping.getRefGenus2(), mapping.getRefSpecies2(), tmp);
			processSpeciesMapping(mapping.getRefGenus3(), mapping.getRefSpecies3(), tmp);
			compatibilityNameToTaxonMappingForActiveSpeciesSet.put(oldName, tmp);
		});
	}

	private void processSpeciesMapping(@Nullable final String genusName, @Nullable final String speciesName,
	                                   @Nonnull final Collection<Taxon> tmp) {
		tmp.addAll(lookUpTaxonIfPresent(genusName, speciesName));
	}

	private Collection<Taxon> lookUpTaxonIfPresent(@Nullable final String genusName, @Nullable final String speciesName) {
		// Both parts must be non-blank. A genus given without a species contributes nothing.
		if ((StringUtils.isNotBlank(genusName)) && (StringUtils.isNotBlank(speciesName))) {
			final String classifierName = createClassifierName(genusName, speciesName);
			return lookUpTaxon(classifierName);
		}
		return Collections.emptySet();
	}

	private void refreshClassifierNames(@Nonnull final SpeciesSet activeSpeciesSet) {
		classifierNameToTaxonMappingForActiveSpeciesSet.clear();
		// Only taxa that the active species set matches are indexed, keyed by classifier name.
		ordpathToTaxonMapping.values().stream().filter(activeSpeciesSet::matches).forEach(
				t -> {
					final Taxon taxon = classifierNameToTaxonMappingForActiveSpeciesSet.put(t.getClassifierName(), t);
				}
		);
	}

	private Taxon findRoot() {
		final Collection<Taxon> taxons = classifierNameToTaxonMappingForActiveSpeciesSet.values();
		// findFirst over HashMap values picks an arbitrary root if several match. If none match it
		// throws, which also aborts construction.
		final Optional<Taxon> first = taxons.stream().filter(Taxon::isRoot).findFirst();
		return first.orElseThrow(() -> new IllegalStateException("Could not find root taxon."));
	}

	private void load() {
		loadAllTaxons();
		refreshTaxonsForActiveSpeciesSet();
	}

	private void loadAllTaxons() {
		final Set<Taxon> tmp = taxonDao.getAllTaxons();
		tmp.forEach(t -> {
			// Keyed by ordpath; a later taxon with the same ordpath replaces an earlier one.
			final Taxon taxon = ordpathToTaxonMapping.put(t.getOrdpath(), t);
		});
	}

	/**
	 * Searches all loaded taxa regardless of the species set, and returns null for an unknown
	 * ordpath.
	 */
	public Taxon getTaxon(@Nonnull final String ordpath) {
		return ordpathToTaxonMapping.get(ordpath);
	}

	/**
	 * Returns all {@link Taxon taxons} which match the currently active {@link SpeciesSet}.
	 *
	 * @return All taxons within currently active species set
	 */
	public Set<Taxon> collectWithinActiveSpeciesSet() {
		// Returns a snapshot: later refreshes do not change the returned set.
		return Collections.unmodifiableSet(new HashSet<>(classifierNameToTaxonMappingForActiveSpeciesSet.values()));
	}

	public Taxon getActiveSpeciesSetRootTaxon() {
		return rootTaxonForActiveSpeciesSet;
	}

	/**
	 * Returns the {@link Taxon} for the given taxon classifier name, which is part of the currently active {@link SpeciesSet}.
	 *
	 * @param taxonClassifierName The taxon classifier name to be resolved
	 * @return a collection holding the particular {@link Taxon} if found within currently active species set, or an empty collection
	 */
	public Collection<Taxon> getTaxonByClassifierNameWithinActiveSpeciesSet(@Nonnull final String taxonClassifierName) {
		// An exact key match is tried first. Otherwise names are compared after lowercasing and
		// removing every character outside a-z, so "Myotis myotis" and "myotis_myotis" both become
		// "myotismyotis". The first match in HashMap order is returned.
		if (classifierNameToTaxonMappingForActiveSpeciesSet.containsKey(taxonClassifierName)) {
			return Collections.singleton(classifierNameToTaxonMappingForActiveSpeciesSet.get(taxonClassifierName));
		}
		final String simpleName = taxonClassifierName.toLowerCase().replaceAll("[^a-z]", "");
		for (final Map.Entry<String, Taxon> e : classifierNameToTaxonMappingForActiveSpeciesSet.entrySet()) {
			if (e.getKey().toLowerCase().replaceAll("[^a-z]", "").equals(simpleName)) {
				return Collections.singleton(e.getValue());
			}
		}
		return Collections.emptySet();
	}

	public Collection<Taxon> getTaxonByCompatibilityNameWithinActiveSpeciesSet(@Nonnull final String taxonCompatibilityName) {
		// Returns the stored set itself rather than a copy. A refresh builds a new set instead of
		// changing this one.
		if (compatibilityNameToTaxonMappingForActiveSpeciesSet.containsKey(taxonCompatibilityName)) {
			return compatibilityNameToTaxonMappingForActiveSpeciesSet.get(taxonCompatibilityName);
		} else {
			return Collections.emptySet();
		}
	}
}
