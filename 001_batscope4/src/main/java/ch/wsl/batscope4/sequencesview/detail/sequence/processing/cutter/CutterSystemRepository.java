package ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshCutterSystemRepositoryEvent;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3InspectionSystem;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A repository for all available cutter systems.
 */
public final class CutterSystemRepository {

    /**
     * Keyed by database id; the inverse view finds a stored system's id by equality. A HashBiMap
     * put throws if an equal system already sits under another id, so two equal rows with
     * different ids make load() fail.
     */
    private final BiMap<Integer, CutterSystem> cutterSystems = Maps.synchronizedBiMap(HashBiMap
            .<Integer, CutterSystem>create());

    private final CutterSystemDao              dao;

    /**
     * Creates a new {@code CutterSystemRepository} instance.
     *
     * @param cutterSystemDao The {@link CutterSystemDao} implementation.
     * @param eventBus        The {@link EventBus} instance.
     */
    public CutterSystemRepository(@Nonnull final CutterSystemDao cutterSystemDao,
                                  @Nonnull final EventBus eventBus) {
        this.dao = cutterSystemDao;

        eventBus.register(this);

        load();

        // Runs after load(), so the import system is inserted only when no equal system was read
        // from the database.
        handleBatScope3ImportCase();
    }

    private void handleBatScope3ImportCase() {
        addIfAbsent(BatScope3InspectionSystem.newCutterSystemWithEmptyParametersForBatScope3Import());
    }

    private void load() {
        final Set<CutterSystem> tmp = dao.getAllCutterSystems();
        tmp.forEach(cutterSystem -> cutterSystems.put(cutterSystem.getId(), cutterSystem));
    }

    @Subscribe
    public void recordRefreshCutterSystemRepositoryEvent(@Nonnull final RefreshCutterSystemRepositoryEvent event) {
        // Clearing then reloading loses nothing added earlier, because every added system was
        // inserted into the database first.
        cutterSystems.clear();
        load();
    }

    /**
     * Adds a {@code CutterSystem} if not present yet.
     *
     * @param cutterSystem The {@code CutterSystem} to add.
     */
    public void addIfAbsent(final CutterSystem cutterSystem) {
        // Presence is decided by equality, not by id, so a system without an id yet can match a
        // stored one.
        if (containsNot(cutterSystem)) {
            addCutterSystem(cutterSystem);
        }
    }

    private void addCutterSystem(final CutterSystem cutterSystem) {
        // Insert first, because it sets the id used as the map key.
        dao.insertCutterSystem(cutterSystem);
        cutterSystems.put(cutterSystem.getId(), cutterSystem);
    }

    private boolean containsNot(@Nonnull final CutterSystem cutterSystem) {
        return !cutterSystems.containsValue(cutterSystem);
    }

    /**
     * Gets the cutter system with the specified cutter system id.
     *
     * @param cutterSystemId The id of the cutter system.
     * @return The cutter system or {@code null} if no such exists.
     */
    public CutterSystem getCutterSystem(final int cutterSystemId) {
        // Returns null for an unknown id.
        return cutterSystems.get(cutterSystemId);
    }

    /**
     * Adds the specified {@code CutterSystem} if absent, otherwise returns the equal one already stored.
     *
     * @param cutterSystem The {@code CutterSystem} to merge.
     * @return The merged {@code CutterSystem}.
     */
    public CutterSystem merge(@Nonnull final CutterSystem cutterSystem) {
        if (containsNot(cutterSystem)) {
            addCutterSystem(cutterSystem);
            return cutterSystem;
        } else {
            // The value was just found present, so the inverse lookup yields its stored id.
            final int id = cutterSystems.inverse().get(cutterSystem);

            // Returns the stored instance rather than the argument, so callers share the
            // repository's object with its id set.
            return cutterSystems.get(id);
        }
    }

}
