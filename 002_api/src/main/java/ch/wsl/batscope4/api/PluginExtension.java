package ch.wsl.batscope4.api;

import javafx.stage.Window;

import org.pf4j.ExtensionPoint;

public interface PluginExtension extends ExtensionPoint, Comparable<PluginExtension> {

    /**
     * Get the name of the PluginExtension
     *
     * @return the name
     */
    String getName();

    /**
     * Get the name of the PluginExtension's author
     *
     * @return the author's name
     */
    String getAuthor();

    /**
     * Get the version of the PluginExtension
     *
     * @return the version
     */
    String getVersion();

    /**
     * Set the owner window that can serve as parent for windows launched from the plugin.
     *
     * @param owner The owner window
     */
    default void setOwner(Window owner) {

    }

    /**
     * Extensions sort alphabetically by name, case-sensitive as in String.compareTo. A null name
     * on either side throws NullPointerException.
     */
    @Override
    default int compareTo(PluginExtension o) {
        return getName().compareTo(o.getName());
    }
}
