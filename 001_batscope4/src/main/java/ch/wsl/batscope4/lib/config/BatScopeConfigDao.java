/*
 * Reads and writes the application configuration as config.xml in the user folder, using a JAXB
 * helper. load returns a parsed file only when its version matches, and persist writes back to
 * that same file.
 */
package ch.wsl.batscope4.lib.config;

import ch.wsl.batscope4.lib.config.jaxb.BatScope4ConfigurationJaxb;
import ch.wsl.batscope4.lib.config.jaxb.model.BatScopeConfig;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BatScopeConfigDao {

    /**
     * Package-visible so that BatScopeConfigFactory stamps new configs with it, which lets a
     * persisted config pass the version check on the next load.
     */
    static final String CONFIG_XML_VERSION = "1";

    private final Path configPath;
    private final BatScope4ConfigurationJaxb jaxb = new BatScope4ConfigurationJaxb();

    private final Logger logger = LoggerFactory.getLogger(BatScopeConfigDao.class);

    public BatScopeConfigDao(@Nonnull final Path batScopeUserPath) {
        this.configPath = batScopeUserPath.resolve("config.xml");
    }

    public BatScopeConfig load() {
        //
        // does the config.xml file exist and does it seem valid?
        // if not, load the default config instead
        //
            try {
                BatScopeConfig config = jaxb.loadBatScopeConfig(configPath);
                if (CONFIG_XML_VERSION.equals(config.getVersion()))
                    return config;
            }
            catch (Exception e) {
                logger.warn("Failed to parse config, loading default instead: " + e.getMessage());
            }

            // Reached after a parse failure or a version mismatch. Only a parse failure is logged,
            // and an exception from this second call is not caught.
            return jaxb.loadBatScopeConfig(Paths.get("invalid path"));
    }

    public void persist(@Nonnull final BatScopeConfig batScopeConfig) {
        jaxb.persistBatScopeConfig(batScopeConfig, configPath);
    }
}
