package ch.wsl.batscope4.api;

import java.nio.file.Path;

import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;

/**
 * Generic class for all BatScope plugins.
 */
public class BatScopePlugin extends Plugin {
    private Path modelPath;
    private Path logPath;

    /**
     * Registers the plugin. The wrapper contains information about the plugin
     * such as plugin descriptor and plugin class loader.
     *
     * @param wrapper The plugin wrapper of the loaded plugin
     */
    public BatScopePlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    /**
     * Both paths stay null until this is called. The getters return whatever was last set, with no
     * check for null or for existence.
     */
    public void setPaths(Path modelPath, Path logPath) {
        this.modelPath = modelPath;
        this.logPath = logPath;
    }

    public Path getModelPath() {
        return modelPath;
    }

    public Path getLogPath() {
        return logPath;
    }
}
