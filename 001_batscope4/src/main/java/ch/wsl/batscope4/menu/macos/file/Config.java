/*
 * Provides the file-menu controller bean with the dialog factory and event bus. It imports the
 * imprt, export and bs3import configurations whose wizards the controller opens.
 */
package ch.wsl.batscope4.menu.macos.file;

import ch.wsl.batscope4.lib.ui.DialogFactory;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import(value={
        ch.wsl.batscope4.menu.shared.menuitems.imprt.Config.class,
        ch.wsl.batscope4.menu.shared.menuitems.export.Config.class,
        ch.wsl.batscope4.menu.shared.menuitems.bs3import.Config.class
})
@Configuration
public class Config {

    @Bean
    public MacOsFileMenuController macOsFileMenuController(@Nonnull final DialogFactory dialogFactory, @Nonnull final EventBus eventBus) {
        return new MacOsFileMenuController(dialogFactory, eventBus);
    }

}
