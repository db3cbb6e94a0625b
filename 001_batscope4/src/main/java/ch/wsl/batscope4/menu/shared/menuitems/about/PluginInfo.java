/*
 * Copies the id, provider, version and description from a plugin's descriptor into immutable
 * string fields, whose getters the about view's table columns read by property name.
 */
package ch.wsl.batscope4.menu.shared.menuitems.about;

import javax.annotation.Nonnull;

import org.pf4j.PluginDescriptor;
import org.pf4j.PluginWrapper;

/** Read-only information about a {@link PluginWrapper} that can be easily used by JavaFX. */
public final class PluginInfo {

    private final String id;
    private final String provider;
    private final String version;
    private final String description;

    private PluginInfo(@Nonnull final String ID,
            @Nonnull final String Provider,
            @Nonnull final String Version,
            @Nonnull final String Description) {
        this.id = ID;
        this.provider = Provider;
        this.version = Version;
        this.description = Description;
    }

    /**
     * Creating an instance only works through this method, because the constructor is private; the
     * values are read from the descriptor once, so the result is a snapshot.
     */
    static PluginInfo ofPluginWrapper(@Nonnull final PluginWrapper pluginWrapper) {
        PluginDescriptor pluginDescriptor = pluginWrapper.getDescriptor();
        String id = pluginDescriptor.getPluginId();
        String provider = pluginDescriptor.getProvider();
        String version = pluginDescriptor.getVersion();
        String description = pluginDescriptor.getPluginDescription();
        return new PluginInfo(id, provider, version, description);
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Getter names must keep matching the property names given to the table's PropertyValueFactory
     * instances.
     */
    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

}
