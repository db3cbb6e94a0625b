/*
 * Supplies the application's Versionable bean by reading the version from the manifest whose
 * Implementation-Title names the main class. It falls back to a fixed development version when no
 * manifest on the classpath matches.
 */
package ch.wsl.batscope4.main;

import ch.wsl.batscope4.api.Versionable;
import ch.wsl.batscope4.lib.version.BatScope4VersionUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Creates the version object for the application
 *
 */
@Configuration
public class VersionConfig {

    private static final Logger logger = LoggerFactory.getLogger(VersionConfig.class);

    @Bean
    Versionable batScopeVersion() {
        try {
            // try to determine version of application using its
            // BatScope4Version of its MANIFEST.MF
            Enumeration<URL> resources = getClass().getClassLoader()
                .getResources("META-INF/MANIFEST.MF");

            // Every MANIFEST.MF visible to the class loader is examined, one for each JAR or
            // directory that has one, so the title check is what selects the application's own.
            while (resources.hasMoreElements()) {
                Manifest manifest = new Manifest(
                    resources.nextElement().openStream());
                Attributes mainAttributes = manifest.getMainAttributes();

                if ("ch.wsl.batscope4.main.Main".equals(
                    mainAttributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE))) {

                    Versionable version = BatScope4VersionUtil.valueOf(manifest);

                    logger.info("Version: {}", version.fullFormatted());

                    return version;
                }
            }
        } catch (IOException e) {
            // A read failure aborts creation of this bean and, with it, startup of the context.
            throw new IllegalStateException("Could not examine MANIFEST files");
        }

        // Reached only when no manifest matches. A synthetic manifest carrying just
        // Implementation-Version 0.0.0-dev is passed to the same utility.
        Manifest tmp = new Manifest();
        tmp.getMainAttributes().putValue(Attributes.Name.IMPLEMENTATION_VERSION.toString(), "0.0.0-dev");

        return BatScope4VersionUtil.valueOf(tmp);
    }

}
