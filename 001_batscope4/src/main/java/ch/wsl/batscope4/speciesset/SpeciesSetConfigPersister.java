/*
 * Writes one species set and the data drawn from its taxonomy to the database, inside a single
 * read-committed transaction. Range bases and taxa from the taxonomy are stored as copies whose
 * ids and ordpaths carry the set's identifier-version prefix. The prefixed range bases are then
 * handed on to build the taxa. Call type names are ensured to exist without any prefix. An
 * exception in any step is logged and marks the transaction for rollback.
 */
package ch.wsl.batscope4.speciesset;

import ch.wsl.batscope4.callsview.call.type.CallTypeRepository;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.TaxonsContainer;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.CallType;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Taxonomy;
import ch.wsl.batscope4.main.taxonomy.util.RangeBaseFactory;
import ch.wsl.batscope4.main.taxonomy.util.TaxonsFactory;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseDao;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonDao;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class SpeciesSetConfigPersister {
    private static final Logger logger = LoggerFactory.getLogger(SpeciesSetConfigPersister.class);

    private final CallTypeRepository callTypeRepository;
    private final RangeBaseDao rangeBaseDao;
    private final SpeciesSetDao speciesSetDao;
    private final TaxonDao taxonDao;
    private final TransactionTemplate transactionTemplate;

    public SpeciesSetConfigPersister(
            @Nonnull final TaxonDao taxonDao,
            @Nonnull final RangeBaseDao rangeBaseDao,
            @Nonnull final SpeciesSetDao speciesSetDao,
            @Nonnull final CallTypeRepository callTypeRepository,
            @Nonnull final TransactionTemplate transactionTemplate) {
        this.taxonDao = taxonDao;
        this.rangeBaseDao = rangeBaseDao;
        this.speciesSetDao = speciesSetDao;
        this.callTypeRepository = callTypeRepository;
        this.transactionTemplate = transactionTemplate;
    }

    final void persist(final SpeciesSet speciesSet, final Taxonomy taxonomy) {
        // Sets the isolation level on the injected template itself, so it stays in force for later
        // uses of that same template.
        transactionTemplate.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(@Nonnull final TransactionStatus status) {
                try {
                    // The taxa are built from the prefixed range bases returned by the previous
                    // step, so range bases must be persisted before taxa.
                    persistSpeciesSet(speciesSet);
                    final Collection<RangeBase> rangeBases = persistRangeBases(taxonomy, speciesSet);
                    persistTaxons(taxonomy, speciesSet, rangeBases);
                    persistCallTypes(taxonomy);
                } catch (final Exception e) {
                    logger.error("Rolling back transaction due to an exception.", e);
                    // The exception is not rethrown; apart from the log entry, the rollback is its
                    // only effect.
                    status.setRollbackOnly();
                }
            }
        });
    }

    private Collection<RangeBase> persistRangeBases(@Nonnull final Taxonomy taxonomy, @Nonnull final SpeciesSet speciesSet) {
        final Set<RangeBase> configRangeBases = RangeBaseFactory.createRangeBases(taxonomy);
        final Set<RangeBase> rangeBases = new HashSet<>(10);
        for (final RangeBase configRangeBase : configRangeBases) {
            // Each id gets the set prefix, e.g. "ch.demo._.1.2.0._." plus the configured id;
            // SpeciesSet.contains later tests this prefix.
            final String rangeBaseId = speciesSet.buildRangeBaseId(configRangeBase);
            rangeBases.add(configRangeBase.copy(rangeBaseId));
        }
        rangeBaseDao.insertRangeBases(rangeBases);
        // Returns a read-only view of the prefixed copies, not of the configured range bases.
        return Collections.unmodifiableCollection(rangeBases);
    }

    private void persistSpeciesSet(@Nonnull final SpeciesSet speciesSet) {
        speciesSetDao.insertSpeciesSet(speciesSet);
    }

    private void persistTaxons(
            @Nonnull final Taxonomy taxonomy,
            @Nonnull final SpeciesSet speciesSet,
            @Nonnull final Iterable<RangeBase> rangeBases) {
        final TaxonsContainer taxonsContainer = TaxonsFactory.createTaxonsContainer(taxonomy, rangeBases);
        final Collection<Taxon> configTaxons = new HashSet<>(taxonsContainer.taxons);
        // The container keeps the root taxon apart from the other taxa, so it is added here to be
        // stored too.
        configTaxons.add(taxonsContainer.rootTaxon);
        final Set<Taxon> taxons = new HashSet<>(100);
        for (final Taxon configTaxon : configTaxons) {
            final String taxonOrdpath = speciesSet.buildTaxonOrdpath(configTaxon);
            // Each copy carries the prefixed ordpath that SpeciesSet.matches tests.
            taxons.add(configTaxon.copy(taxonOrdpath));
        }
        taxonDao.insertTaxons(taxons);
    }

    private void persistCallTypes(@Nonnull final Taxonomy taxonomy) {
        // Collecting to a set drops duplicate names before the repository call.
        final Set<String> callTypeNames = taxonomy.getCallTypes().getCallTypes()
                .stream()
                .map(CallType::getName)
                .collect(Collectors.toSet());
        callTypeRepository.ensureCallTypesExist(callTypeNames);
    }
}
