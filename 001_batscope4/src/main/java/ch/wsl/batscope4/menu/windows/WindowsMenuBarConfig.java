/*
 * Imports the application, file, edit, species-set, shortcuts and help menu configurations and
 * exposes one MenuBar bean built from them. The application Config is named through its import;
 * the others use qualified names because every one of them is called Config.
 */
package ch.wsl.batscope4.menu.windows;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.windows.application.Config;

import javafx.scene.control.MenuBar;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Combines the File and Help menus with the shared Edit, species-set and shortcuts menus in a menu
 * bar that the main view places in the window. The File and Help items reuse the platform-neutral
 * controllers of the macOS menus; the application items get a plain controller.
 */
@Import(value = {
        Config.class,
        ch.wsl.batscope4.menu.macos.file.Config.class,
        ch.wsl.batscope4.menu.shared.menus.edit.Config.class,
        ch.wsl.batscope4.menu.shared.menus.speciesset.Config.class,
        ch.wsl.batscope4.menu.shared.menus.shortcuts.Config.class,
        ch.wsl.batscope4.menu.macos.help.Config.class
})
@Configuration
public class WindowsMenuBarConfig {

    // Declared with the JavaFX MenuBar type, so Spring supplies this bean wherever a MenuBar is
    // requested by type.
    @Bean
    MenuBar windowsMenuBar(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new WindowsMenuBar(fxmlLoaderFactory);
    }

}
