/*
 * Keeps the plugin manager loaded with the plugins of the current plugins path and hands out their
 * extensions by kind. A load reads the path from the config manager, unloads and loads through the
 * manager, passes model and log paths to every BatScopePlugin, starts the plugins, then notifies
 * the JavaFX invalidation listeners and posts SpeciesSetPluginsLoaded on the event bus. The
 * constructor runs the first load and each SpeciesSetChangedEvent runs another. The collect
 * methods ask the manager on each call, so callers see the extensions of the latest load.
 */
package ch.wsl.batscope4.plugins;

import ch.wsl.batscope4.api.BatScopePlugin;
import ch.wsl.batscope4.api.classify.Classifier;
import ch.wsl.batscope4.api.cut.Cutter;
import ch.wsl.batscope4.api.exportimport.exporter.Exporter;
import ch.wsl.batscope4.api.exportimport.importer.Importer;
import ch.wsl.batscope4.api.inspect.Inspector;
import ch.wsl.batscope4.api.upload.Uploader;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.plugins.eventbus.SpeciesSetPluginsLoaded;
import ch.wsl.batscope4.speciesset.eventbus.events.SpeciesSetChangedEvent;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import javax.annotation.Nonnull;

import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;

/**
 * Collects the extensions of the plugins in the active species set's plugins folder. The plugins
 * are loaded when the repository is built and again on every species set change; each load
 * invalidates the listeners and posts {@link SpeciesSetPluginsLoaded}.
 */
public final class PluginRepository implements Observable {

    private final BatScope4PluginManager pluginManager;
    private final BatScopeConfigManager batScopeConfigManager;
    private final EventBus eventBus;
    /**
     * Plain list, so the same listener added twice is invalidated twice per load.
     */
    private final List<InvalidationListener> listeners = new ArrayList<>();

    public PluginRepository(@Nonnull final BatScope4PluginManager pluginManager,
                            @Nonnull final BatScopeConfigManager batScopeConfigManager,
                            @Nonnull final EventBus eventBus) {
        this.pluginManager = pluginManager;
        this.batScopeConfigManager = batScopeConfigManager;
        this.eventBus = eventBus;
        // The first load happens before anyone can add a listener, so at this point it only posts
        // the event.
        loadPlugins();
    }

    /**
     * The model and log paths are handed to each plugin before it is started, so a plugin can
     * use them in its start method.
     */
    private void loadPlugins() {
        // pluginsPath() is read on every load, so a reload uses the folder the config manager
        // gives at that moment.
        pluginManager.loadPlugins(batScopeConfigManager.pluginsPath());
        // Only resolved plugins get their paths; plugins of other types are still started, just
        // without paths.
        for (PluginWrapper pluginWrapper : pluginManager.getResolvedPlugins()) {
            final Plugin plugin = pluginWrapper.getPlugin();
            if (plugin instanceof BatScopePlugin) {
                ((BatScopePlugin) plugin).setPaths(batScopeConfigManager.modelPath(), batScopeConfigManager.logPath());
            }
        }
        pluginManager.startPlugins();
        // Iterates over a copy, so a listener that removes itself while being invalidated does not
        // break the loop with a ConcurrentModificationException.
        for (InvalidationListener listener : new ArrayList<>(listeners)) {
            listener.invalidated(this);
        }
        // Posted after the listeners have run, so subscribers see the same loaded state they do.
        eventBus.post(new SpeciesSetPluginsLoaded());
    }

    @Subscribe
    public void recordSpeciesSetChangedEvent(@Nonnull final SpeciesSetChangedEvent speciesSetChangedEvent) {
        // The event's content is not used; any species set change triggers a full unload and
        // reload.
        loadPlugins();
    }

    public List<Importer> collectSequenceImporters() {
        // Each collect method returns the manager's extensions of one type at the moment of the
        // call; a list obtained before a reload still holds the old extensions.
        return pluginManager.getExtensions(Importer.class);
    }

    public List<Exporter> collectPostbatExporters() {
        return pluginManager.getExtensions(Exporter.class);
    }

    public List<Cutter> collectCutters() {
        return pluginManager.getExtensions(Cutter.class);
    }

    public List<Inspector> collectInspectors() {
        return pluginManager.getExtensions(Inspector.class);
    }

    public List<Classifier> collectClassifiers() {
        return pluginManager.getExtensions(Classifier.class);
    }

    public List<Uploader> collectUploaders() {
        return pluginManager.getExtensions(Uploader.class);
    }

    /**
     * The listener is invalidated after every load of the plugins.
     */
    @Override
    public void addListener(@Nonnull final InvalidationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(@Nonnull final InvalidationListener listener) {
        // Removes one occurrence; a listener added twice has to be removed twice.
        listeners.remove(listener);
    }
}
