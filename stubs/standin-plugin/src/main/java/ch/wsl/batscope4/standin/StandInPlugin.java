// Stand-in for the plug-ins that ship with the species sets: the pf4j plug-in class of the stand-in
// extensions in this package, and the settings they read.
package ch.wsl.batscope4.standin;

import ch.wsl.batscope4.api.BatScopePlugin;
import ch.wsl.batscope4.api.util.PlatformUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.pf4j.PluginWrapper;

/**
 * The program hands the species set's model and log folders to this plug-in before it starts it;
 * the extensions reach them through {@link #current()}.
 */
public class StandInPlugin extends BatScopePlugin {

    static final String AUTHOR = "Stand-in";
    static final String VERSION = "4.0.0";

    private static StandInPlugin current;

    public StandInPlugin(PluginWrapper wrapper) {
        super(wrapper);
        current = this;
    }

    static StandInPlugin current() {
        return current;
    }

    /**
     * A setting of the stand-in extensions: the system property "standin." + key, else the key in
     * the plug-in properties file PlatformUtils.getPropertiesFile gives for this package
     * (e.g. ~/Documents/Batscope4/ch.wsl.batscope4.standin.properties on Linux), else the default.
     */
    static String setting(String key, String defaultValue) {
        String value = System.getProperty("standin." + key);
        if (value != null) {
            return value;
        }
        Properties properties = new Properties();
        Path file = Path.of(PlatformUtils.getPropertiesFile(StandInPlugin.class.getName(), StandInPlugin.class.getSimpleName()));
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return properties.getProperty(key, defaultValue);
    }
}
