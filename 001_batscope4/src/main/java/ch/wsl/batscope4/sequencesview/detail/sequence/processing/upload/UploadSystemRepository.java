/*
 * Caches upload systems in memory, keyed by database id. The cache is loaded from the DAO on
 * construction and cleared and reloaded on each refresh event posted to the Guava event bus. merge
 * is the only way to add here: it looks up an equal system and either returns the cached instance
 * or inserts the new one through the DAO and caches it.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshUploadSystemRepositoryEvent;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Set;

import javax.annotation.Nonnull;

public final class UploadSystemRepository {
    private final UploadSystemDao dao;
    /**
     * The BiMap gives id-to-system lookup and, through inverse(), system-to-id lookup. Its put
     * refuses a value that is already mapped under a different id.
     */
    private final BiMap<Integer, UploadSystem> uploadSystems = Maps.synchronizedBiMap(HashBiMap.create());

    public UploadSystemRepository(@Nonnull final UploadSystemDao uploadSystemDao, @Nonnull EventBus eventBus) {
        this.dao = uploadSystemDao;
        eventBus.register(this);
        load();
    }

    private void load() {
        Set<UploadSystem> tmp = dao.getAllUploadSystems();
        tmp.forEach(uploadSystem -> uploadSystems.put(uploadSystem.getId(), uploadSystem));
    }

    @Subscribe
    public void recordRefreshUploadSystemRepositoryEvent(@Nonnull final RefreshUploadSystemRepositoryEvent event) {
        // The cache is cleared first so that the reload reflects the table exactly.
        uploadSystems.clear();
        load();
    }

    public UploadSystem getUploadSystem(final int uploadSystemId) {
        return uploadSystems.get(uploadSystemId);
    }

    public UploadSystem merge(@Nonnull final UploadSystem uploadSystem) {
        if (containsNot(uploadSystem)) {
            addUploadSystem(uploadSystem);
            return uploadSystem;
        } else {
            // Only reached when an equal system is cached, so the inverse lookup finds its id. The
            // cached instance, which holds that id, is returned instead of the argument.
            int id = uploadSystems.inverse().get(uploadSystem);
            return uploadSystems.get(id);
        }
    }

    private void addUploadSystem(final UploadSystem uploadSystem) {
        dao.insertUploadSystem(uploadSystem);
        uploadSystems.put(uploadSystem.getId(), uploadSystem);
    }

    private boolean containsNot(@Nonnull final UploadSystem uploadSystem) {
        return !uploadSystems.containsValue(uploadSystem);
    }
}
