/*
 * Registers the application-menu controller as a bean, wiring in the dialog factory, the
 * MenuToolkit and the splash view it needs. It also imports the about and user-settings
 * configurations used alongside it.
 */
package ch.wsl.batscope4.menu.macos.application;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.splashview.SplashDialogView;

import de.codecentric.centerdevice.MenuToolkit;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({
        ch.wsl.batscope4.menu.shared.menuitems.about.Config.class,
        ch.wsl.batscope4.menu.shared.menuitems.usersettings.Config.class
})
@Configuration
public class Config {

    @Bean
    public MacOsApplicationMenuController macOsApplicationMenuController(@Nonnull final DialogFactory dialogFactory,
            @Nonnull final MenuToolkit menuToolkit, @Nonnull final SplashDialogView splashDialogView) {
        return new MacOsApplicationMenuController(dialogFactory, menuToolkit, splashDialogView);
    }

}
