/*
 * Caches a TaxonDetail for each taxon of the active species set whose detail folder exists under
 * the configured taxonomy path. The constructor registers a listener on the active species set and
 * then fills the cache. Each later change to the set clears and rebuilds the cache. Lookups read
 * only this cache, so a taxon without a folder yields null from getTaxonDetail and no tabs from
 * getInternetInformationTabViews.
 */
package ch.wsl.batscope4.taxonomyview.detail;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Weblink;
import ch.wsl.batscope4.taxonomyview.detail.tabs.InternetInformationTabView;
import ch.wsl.batscope4.taxonomyview.detail.util.TaxonDetailFactory;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

public final class TaxonDetailRepository {

    private final BatScopeConfigManager batScopeConfigManager;

    /**
     * Keyed by Taxon, so lookups depend on Taxon's equals and hashCode.
     */
    private final Map<Taxon, TaxonDetail> mapping = new HashMap<>(100);

    private final TaxonRepository taxonRepository;


    public TaxonDetailRepository(@Nonnull final TaxonRepository taxonRepository,
                                 @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                 @Nonnull final SpeciesSetRepository speciesSetRepository) {
        this.taxonRepository = taxonRepository;
        this.batScopeConfigManager = batScopeConfigManager;

        final ReadOnlyObjectProperty<SpeciesSet> activeSpeciesSetProperty = speciesSetRepository.activeSpeciesSetProperty();

        listen(activeSpeciesSetProperty);

        // Initial load; the listener only fires on a later change.
        refresh();
    }

    private void listen(@Nonnull final ObservableValue<SpeciesSet> activeSpeciesSetProperty) {
        // Reload the details whenever the active species set changes.
        activeSpeciesSetProperty.addListener((observable, oldValue, newValue) -> refresh());
    }

    private void refresh() {
        // Clearing first drops the details of taxa that are no longer in the active set.
        this.mapping.clear();

        this.taxonRepository.collectWithinActiveSpeciesSet()
                .forEach(t -> {
                    final Optional<TaxonDetail> opt = newTaxonDetail(t);
                    opt.ifPresent(taxonDetail -> {
                        final TaxonDetail detail = mapping.put(t, taxonDetail);
                    });
                });
    }

    List<InternetInformationTabView> getInternetInformationTabViews(@Nonnull final Taxon taxon) {
        // Each web link becomes one tab, in the detail's link order; the returned list is
        // read-only.
        if (mapping.containsKey(taxon)) {
            final TaxonDetail detail = mapping.get(taxon);
            final List<Weblink> weblinks = detail.getWeblinks();
            return Collections.unmodifiableList(weblinks.stream()
                    .map(InternetInformationTabView::new)
                    .collect(Collectors.toList()));
        }

        return Collections.emptyList();
    }

    /**
     * The folder is named after the taxon's classifier name: for classifier name X, the path is
     * taxonomyPath/X.
     */
    private Optional<TaxonDetail> newTaxonDetail(@Nonnull final Taxon taxon) {
        final Path tmp = batScopeConfigManager
                .taxonomyPath()
                .resolve(taxon.getClassifierName());

        if (Files.exists(tmp)) {
            return Optional.of(TaxonDetailFactory.newTaxonDetail(tmp));
        }
        return Optional.empty();
    }

    /**
     * Returns null for a taxon that is not cached.
     */
    public TaxonDetail getTaxonDetail(@Nonnull final Taxon taxon) {
        return this.mapping.get(taxon);
    }
}
