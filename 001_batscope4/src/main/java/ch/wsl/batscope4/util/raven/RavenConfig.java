/*
 * Builds the single RavenLauncher bean used to open sound files in Raven. The launcher is given
 * the user configuration, a platform launcher chosen by operating system, and an ordered list of
 * the two command-line variants to test against the configured Raven path.
 */
package ch.wsl.batscope4.util.raven;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import com.sun.javafx.PlatformUtil;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RavenConfig {

    @Autowired
    private BatScopeConfigManager batScopeConfigManager;

    @Bean
    public RavenLauncher ravenLauncher()  {
        // On macOS the app is started through "open -a" or "open -na" and its shell exit code is
        // reported; on other systems the command is run directly and returns 0 right away.
        return new RavenLauncher(
                batScopeConfigManager,
                PlatformUtil.isMac() ? new MacOSAppLauncher() : new DefaultAppLauncher(),
                new ArrayList<RavenCommandLineInterface>() {{
                    add(new RavenLite20CommandLineInterface());
                    add(new DefaultRavenCommandLineInterface());
                }}
        );
    }

}
