/*
 * Spring configuration that builds the Windows application menu controller from the dialog factory
 * and the splash dialog view, and imports the About and user-settings configurations whose beans
 * the controller's items lead to.
 */
package ch.wsl.batscope4.menu.windows.application;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.splashview.SplashDialogView;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Brings in the shared About and user-settings item configurations that the application items
 * build on.
 */
@Import({
        ch.wsl.batscope4.menu.shared.menuitems.about.Config.class,
        ch.wsl.batscope4.menu.shared.menuitems.usersettings.Config.class
})
@Configuration
public class Config {

    // The controller's constructor is package-private, so this configuration in the same package
    // is where it is built; Spring supplies both arguments from other beans.
    @Bean
    public WindowsApplicationMenuController windowsApplicationMenuController(@Nonnull final DialogFactory dialogFactory,
            @Nonnull final SplashDialogView splashDialogView) {
        return new WindowsApplicationMenuController(dialogFactory, splashDialogView);
    }

}
