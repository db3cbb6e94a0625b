/*
 * Spring configuration that creates the plugin manager with the current plugins path and the
 * repository on top of it. The repository is subscribed to the event bus here, which is what makes
 * a species set change reload the plugins.
 */
package ch.wsl.batscope4.plugins;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Wires the plugin manager and the plugin repository. Both are singletons, so the About dialog
 * and the processes see the same loaded plugins.
 */
@Configuration
public class PluginConfig {

    @Bean
    BatScope4PluginManager batScope4PluginManager(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // Only the starting root; PluginRepository reloads from pluginsPath() on its own, first
        // while it is built and then after each species set change.
        return new BatScope4PluginManager(batScopeConfigManager.pluginsPath());
    }

    /**
     * Registered on the event bus, so the plugins are loaded again when the active species set
     * changes.
     */
    @Bean
    PluginRepository pluginRepository(@Nonnull final BatScope4PluginManager pluginManager,
                                      @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                      @Nonnull final EventBus eventBus) {
        final PluginRepository pluginRepository = new PluginRepository(pluginManager, batScopeConfigManager, eventBus);
        // Without this registration the repository's @Subscribe method would never receive
        // SpeciesSetChangedEvent and the plugins of the first species set would stay loaded.
        eventBus.register(pluginRepository);
        return pluginRepository;
    }
}
