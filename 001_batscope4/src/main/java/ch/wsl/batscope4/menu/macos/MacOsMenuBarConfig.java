/*
 * Spring configuration that builds the macOS menu bar, installs it as the global menu bar and
 * exposes the MenuToolkit as a shared bean. The imported configurations supply the application,
 * file, edit, species set, shortcuts and help menus.
 */
package ch.wsl.batscope4.menu.macos;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.macos.application.Config;

import de.codecentric.centerdevice.MenuToolkit;

import javafx.scene.control.MenuBar;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import(value = {
        Config.class,
        ch.wsl.batscope4.menu.macos.file.Config.class,
        ch.wsl.batscope4.menu.shared.menus.edit.Config.class,
        ch.wsl.batscope4.menu.shared.menus.speciesset.Config.class,
        ch.wsl.batscope4.menu.shared.menus.shortcuts.Config.class,
        ch.wsl.batscope4.menu.macos.help.Config.class
})
@Configuration
public class MacOsMenuBarConfig {

    @Bean
    MenuBar macOsMenuBar(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        final MacOsMenuBar macOsMenuBar = new MacOsMenuBar(fxmlLoaderFactory);

        // Because the class is a @Configuration, this call goes through Spring's proxy and returns
        // the single MenuToolkit bean, not a fresh one.
        final MenuToolkit tk = menuToolkit();
        PlatformUtils.runOnFxApplicationThreadAndWait(() -> tk.setGlobalMenuBar(macOsMenuBar));

        return macOsMenuBar;
    }

    @Bean
    MenuToolkit menuToolkit() {
        // The toolkit is fetched through PlatformUtils on the FX application thread, and its
        // result is handed back to Spring.
        return PlatformUtils.runOnFxApplicationThreadWithResult(MenuToolkit::toolkit);
    }

}
