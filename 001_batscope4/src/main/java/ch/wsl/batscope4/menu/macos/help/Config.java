/*
 * Registers the help-menu controller bean, giving it the JavaFX HostServices used to open
 * documents and the config manager that supplies their paths.
 */
package ch.wsl.batscope4.menu.macos.help;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import javafx.application.HostServices;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    @Bean
    public MacOsHelpMenuController macOsHelpMenuController(@Nonnull final HostServices hostServices, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new MacOsHelpMenuController(hostServices, batScopeConfigManager);
    }

}
