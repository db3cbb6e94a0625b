/*
 * Keeps an in-memory map from database id to classifier system, filled from the DAO when the
 * repository is built and again whenever a refresh event arrives on the event bus. New systems go
 * through merge or addIfAbsent, which compare by value with equals. Unknown ones are inserted
 * through the DAO to obtain an id and then stored under that id. Because the map is a bimap, a
 * system can also be looked up by value to reach the stored instance and its id.
 */
package ch.wsl.batscope4.callsview.call.classification.system;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshClassifierSystemRepositoryEvent;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * This class represents a repository for classifier systems.
 */
public final class ClassifierSystemRepository {

    /**
     * A bimap rejects a second key for an equal value, so each distinct configuration appears at
     * most once; the synchronized wrapper guards each single call on the map.
     */
    private final BiMap<Integer, ClassifierSystem> classifierSystems = Maps.synchronizedBiMap(HashBiMap.create());

    private final ClassifierSystemDao dao;

    /**
     * @param eventBus The event bus to which this class can subscribe.
     */
    public ClassifierSystemRepository(@Nonnull final ClassifierSystemDao classifierSystemDao, @Nonnull final EventBus eventBus) {
        this.dao = classifierSystemDao;
        // Registration lets the bus call the @Subscribe method; the following refresh fills the
        // map before the constructor returns.
        eventBus.register(this);
        refresh();
    }

    /**
     * Loads all classifier systems from the database into the classifier system repository.
     */
    private void refresh() {
        // The DAO returns a set, so no two entries are equal and putting them cannot break the
        // bimap's unique-value rule.
        final Set<ClassifierSystem> tmp = this.dao.getAllClassifierSystems();

        // Loading happens before clearing, so if the DAO throws, the previous contents remain.
        this.classifierSystems.clear();

        for (final ClassifierSystem classifierSystem : tmp) {
            this.classifierSystems.put(classifierSystem.getId(), classifierSystem);
        }
    }

    @Subscribe
    public void recordRefreshClassifierRepositoryEvent(@Nonnull final RefreshClassifierSystemRepositoryEvent event) {
        refresh();
    }

    /**
     * This method returns the classifier system with the provided ID.
     *
     * @param classifierSystemId The id of the requested classifier system.
     * @return The requested classifier systems.
     */
    public ClassifierSystem getClassifierSystem(final int classifierSystemId) {
        // Returns null when no system has this id; the int is boxed for the lookup.
        return this.classifierSystems.get(classifierSystemId);
    }

    /**
     * Merges the given classifier system with the other ones that are known by this repository.
     * If already known, the object from the repository is returned, otherwise the given one is returned.
     *
     * @param classifierSystem The classifier system to merge with this repository.
     * @return The classifier system.
     */
    public ClassifierSystem merge(@Nonnull final ClassifierSystem classifierSystem) {
        if (containsNot(classifierSystem)) {
            add(classifierSystem);
            return classifierSystem;
        } else {
            // Equality ignores id, so an instance with id 0 finds a stored one with the same
            // settings; the inverse lookup gives that stored id, and the stored instance carrying
            // the database id is returned.
            final int id = this.classifierSystems.inverse().get(classifierSystem);
            return this.classifierSystems.get(id);
        }
    }

    /**
     * Saves the classifier system in the repository.
     *
     * @param classifierSystem The classifier system to add to this repository.
     */
    private void add(@Nonnull final ClassifierSystem classifierSystem) {
        // The insert comes first because the DAO sets the generated id that then becomes the map
        // key; putting before the insert would file the system under 0.
        this.dao.insertClassifierSystem(classifierSystem);
        this.classifierSystems.put(classifierSystem.getId(), classifierSystem);
    }

    /**
     * Does not have the classifier system.
     *
     * @param classifierSystem The classifier system to test.
     * @return {@code true} if the repository does not contain the classifier systems, in other words, {@code false} if it does.
     */
    private boolean containsNot(@Nonnull final ClassifierSystem classifierSystem) {
        return !this.classifierSystems.containsValue(classifierSystem);
    }

    /**
     * This method loads from the database the old classifier systems that have been replaced by the provided classifier systems.
     *
     * @param systems The new classifier systems that contain the updated versions of the old ones.
     * @return A list of the old classifier systems.
     */
    public List<OldClassifierSystem> getOldClassifierSystems(@Nonnull final List<ClassifierSystem> systems, @Nonnull final Collection<Sequence> sequences) {
        // Passes straight to the DAO; the in-memory map is not consulted.
        return this.dao.getOldClassifierSystems(systems, sequences);
    }

    /**
     * This method adds the provided classifier system to the repository but only if it is not already present in the repository.
     * If the classifier system is already in the repository, nothing happens.
     *
     * @param classifierSystem The classifier system to add to the repository.
     */
    public void addIfAbsent(@Nonnull final ClassifierSystem classifierSystem) {
        // Follows the same path as merge but does not hand back the stored instance, so when an
        // equal one is already stored the caller's object keeps whatever id it had.
        if (containsNot(classifierSystem)) {
            add(classifierSystem);
        }
    }
}
