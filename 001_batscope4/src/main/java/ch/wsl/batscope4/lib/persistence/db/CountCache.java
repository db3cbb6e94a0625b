/*
 * Keeps CountResult values in memory, keyed by query string, until invalidate() clears them all.
 */
package ch.wsl.batscope4.lib.persistence.db;

import ch.wsl.batscope4.lib.filter.model.CountResult;

import java.util.HashMap;

public class CountCache {

    private HashMap<String, CountResult> map = new HashMap<>();

    public CountCache() {
    }

    public boolean contains(final String query) {
        return map.containsKey(query);
    }

    public CountResult get(final String key) {
        return map.get(key);
    }

    /**
     * A CORRECT result is stored as APPROX, so a cached count is never reported as exact; other
     * qualities are stored as given.
     */
    public void put(final String key, CountResult value) {
        if (value.quality == CountResult.Quality.CORRECT) {
            map.put(key, value.withQuality(CountResult.Quality.APPROX));
        } else {
            map.put(key, value);
        }
    }

    public void invalidate() {
        map.clear();
    }

}
