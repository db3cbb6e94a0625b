/*
 * Caches every range base from the DAO in a map keyed by id. It also keeps an observable list of
 * the range bases contained in the active species set. The constructor registers a listener on the
 * active-set property before the first load, and each change of that property recomputes the list.
 * The map is filled only during construction, so range bases inserted later through the DAO are
 * not seen here. Lookups by id read the map, while the filtered views and the NONE lookup read the
 * list.
 */
package ch.wsl.batscope4.projectsview.project.rangebase;

import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

public final class RangeBaseRepository {

    private final Map<String, RangeBase> rangeBases = new HashMap<>(10);

    /**
     * This same instance is returned by collectObservableWithinActiveSpeciesSet, so bound views
     * see each refresh; setAll replaces the contents in one change.
     */
    private final ObservableList<RangeBase> rangeBasesForActiveSpeciesSet = FXCollections.observableArrayList();

    private final ReadOnlyObjectProperty<SpeciesSet> activeSpeciesSetProperty;

    private final RangeBaseDao rangeBaseDao;

    public RangeBaseRepository(
        @Nonnull final RangeBaseDao rangeBaseDao,
        @Nonnull final SpeciesSetRepository speciesSetRepository
    ) {
        this.rangeBaseDao = rangeBaseDao;
        this.activeSpeciesSetProperty = speciesSetRepository.activeSpeciesSetProperty();

        listen();

        load();
    }

    private void load() {
        loadAllRangeBases();
        refreshRangeBasesForActiveSpeciesSet();
    }

    private void loadAllRangeBases() {
        for (final RangeBase rangeBaseToAdd : rangeBaseDao.getAllRangeBases()) {
            rangeBases.put(rangeBaseToAdd.getId(), rangeBaseToAdd);
        }
    }

    private void listen() {
        // update range bases on species set change
        activeSpeciesSetProperty.addListener((observable, oldValue, newValue) -> refreshRangeBasesForActiveSpeciesSet());
    }

    private void refreshRangeBasesForActiveSpeciesSet() {
        // If the active set is null, creating the activeSpeciesSet::contains method reference
        // throws NullPointerException. Matches are gathered into a Set first, so list order
        // follows hash iteration rather than any sorting.
        final SpeciesSet activeSpeciesSet = activeSpeciesSetProperty.get();
        rangeBasesForActiveSpeciesSet
            .setAll(
                rangeBases.values().stream()
                    .filter(activeSpeciesSet::contains)
                    .collect(Collectors.toSet())
            );
    }

    /**
     * Plain map lookup, so an unknown id yields null.
     */
    public RangeBase getRangeBase(final String rangeBaseId) {
        return rangeBases.get(rangeBaseId);
    }

    public Collection<RangeBase> collectWithinActiveSpeciesSet() {
        // Read-only wrapper over the live list, so it reflects later refreshes without copying.
        return Collections.unmodifiableCollection(rangeBasesForActiveSpeciesSet);
    }

    public ObservableList<RangeBase> collectObservableWithinActiveSpeciesSet() {
        return rangeBasesForActiveSpeciesSet;
    }

    public RangeBase getNoneRangeBaseForActiveSpeciesSet() {
        // Searches only range bases within the active species set and compares names ignoring
        // case. If nothing matches, the method throws IllegalStateException with this repository's
        // toString in the message.
        final Optional<RangeBase> none = rangeBasesForActiveSpeciesSet.stream()
            .filter(rangeBase -> "NONE".equalsIgnoreCase(rangeBase.getName()))
            .findFirst();

        if (none.isPresent()) {
            return none.get();
        }

        final String msg =
            String.format("Cannot determine NONE range base for current range base repository and species set: %s",
                          toString());
        throw new IllegalStateException(msg);
    }

    @Override
    public String toString() {
        return "RangeBaseRepository{" +
               "rangeBases=" + rangeBases +
               ", rangeBasesForActiveSpeciesSet=" + rangeBasesForActiveSpeciesSet +
               ", rangeBaseDao=" + rangeBaseDao +
               ", activeSpeciesSetProperty=" + activeSpeciesSetProperty +
               '}';
    }
}
