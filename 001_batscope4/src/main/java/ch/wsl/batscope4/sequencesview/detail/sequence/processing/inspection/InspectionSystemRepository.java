/*
 * Keeps an in-memory cache of inspection systems keyed by database id. The cache is filled from
 * the DAO on construction and rebuilt whenever a refresh event arrives on the Guava event bus.
 * merge and addIfAbsent look a system up by value equality. If it is absent, they insert it
 * through the DAO, which assigns the id, and then cache it under that id.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshInspectionSystemRepositoryEvent;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Set;

import javax.annotation.Nonnull;

public final class InspectionSystemRepository {
    private final InspectionSystemDao dao;
    /**
     * A bidirectional map lets a system be found by id or, through inverse(), by value. Its put
     * rejects a second id that maps to an equal value.
     */
    private final BiMap<Integer, InspectionSystem> inspectionSystems = Maps.synchronizedBiMap(HashBiMap.create());

    public InspectionSystemRepository(@Nonnull final InspectionSystemDao inspectionSystemDao, @Nonnull final EventBus eventBus) {
        this.dao = inspectionSystemDao;
        eventBus.register(this);
        load();
    }

    private void load() {
        Set<InspectionSystem> tmp = dao.getAllInspectionSystems();
        for (InspectionSystem inspectionSystem : tmp) {
            this.inspectionSystems.put(inspectionSystem.getId(), inspectionSystem);
        }
    }

    @Subscribe
    public void recordRefreshInspectionSystemRepositoryEvent(@Nonnull final RefreshInspectionSystemRepositoryEvent event) {
        // Clearing before reloading makes the cache mirror the current table, so entries for rows
        // no longer present are dropped.
        inspectionSystems.clear();
        load();
    }

    public InspectionSystem getInspectionSystem(final int inspectionSystemId) {
        return inspectionSystems.get(inspectionSystemId);
    }

    public InspectionSystem merge(@Nonnull final InspectionSystem inspectionSystem) {
        if (containsNot(inspectionSystem)) {
            addInspectionSystem(inspectionSystem);
            return inspectionSystem;
        } else {
            // Reached only when an equal system is already cached. It returns the cached instance,
            // which carries an id, rather than the argument, so callers must use the return value.
            int id = inspectionSystems.inverse().get(inspectionSystem);
            return inspectionSystems.get(id);
        }
    }

    private boolean containsNot(@Nonnull final InspectionSystem inspectionSystem) {
        return !inspectionSystems.containsValue(inspectionSystem);
    }

    private void addInspectionSystem(@Nonnull final InspectionSystem inspectionSystem) {
        // The DAO insert runs first because it sets the id that is used as the cache key on the
        // next line.
        dao.insertInspectionSystem(inspectionSystem);
        inspectionSystems.put(inspectionSystem.getId(), inspectionSystem);
    }

    public void addIfAbsent(@Nonnull final InspectionSystem inspectionSystem) {
        if (containsNot(inspectionSystem)) {
            addInspectionSystem(inspectionSystem);
        }
    }
}
