/*
 * Extends the pf4j default manager with a way to swap its single plugins root at run time. The
 * caller passes the new folder and gets the plugins there loaded but not started, so starting them
 * is left to the caller, as PluginRepository does.
 */
package ch.wsl.batscope4.plugins;

import java.nio.file.Path;

import javax.annotation.Nonnull;

import org.pf4j.DefaultPluginManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The pf4j plugin manager of BatScope 4. Its plugins folder follows the active species set, so
 * {@link #loadPlugins(Path)} unloads the plugins of the previous folder before it loads those of
 * the given one.
 */
public class BatScope4PluginManager extends DefaultPluginManager {

    private static final Logger logger = LoggerFactory.getLogger(BatScope4PluginManager.class);

    public BatScope4PluginManager(@Nonnull final Path pluginsRoot) {
        super(pluginsRoot);
    }

    /**
     * Stops and unloads every loaded plugin, makes the given folder the only plugins root and loads
     * the plugins found there. The plugins are not started.
     */
    public void loadPlugins(@Nonnull final Path pluginsRoot) {
        // Unloading comes first so the plugins and extensions of the old folder are gone before
        // the new root is scanned.
        unloadPlugins();
        // The inherited loadPlugins() scans every entry of pluginsRoots; clearing it keeps the
        // previous folder from being loaded again next to the new one.
        pluginsRoots.clear();
        pluginsRoots.add(pluginsRoot);
        logger.info("Loading plugins from '{}'", pluginsRoot);
        loadPlugins();
    }
}
