/*
 * Loads every community once, at construction, and keeps them keyed by id for lookup and for bulk
 * collection. Later database changes are not picked up.
 */
package ch.wsl.batscope4.sequencesview.detail.map.community;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public final class CommunityRepository implements SetCollectible<Community> {

    private final Map<Integer, Community> communities = new HashMap<>(100);
    private final CommunityDao dao;

    public CommunityRepository(@Nonnull final CommunityDao communityDao) {
        this.dao = communityDao;
        loadCommunities();
    }

    private void loadCommunities() {
        final Set<Community> tmp = dao.getAllCommunities();
        for (Community t : tmp) {
            communities.put(t.getId(), t);
        }
    }

    public Community getCommunity(final int community) {
        // Returns null for an id that was not loaded.
        return communities.get(community);
    }

    @Override
    public Set<Community> collect() {
        // Returns a read-only snapshot copy of the values, so callers cannot change the
        // repository's map.
        return Collections.unmodifiableSet(new HashSet<>(communities.values()));
    }
}
