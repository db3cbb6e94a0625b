/*
 * Spring configuration that pulls in the bean definitions for the category, table-column and
 * custom-process management dialogs. It also exposes the edit menu's controller, wired with the
 * shared DialogFactory so that its menu actions can open those dialogs.
 */
package ch.wsl.batscope4.menu.shared.menus.edit;

import ch.wsl.batscope4.lib.ui.DialogFactory;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
        ch.wsl.batscope4.menu.shared.menus.edit.manage.categories.Config.class,
        ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns.Config.class,
        ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.Config.class
})
public class Config {

    @Bean
    public EditMenuController editMenuController(@Nonnull final DialogFactory dialogFactory){
        return new EditMenuController(dialogFactory);
    }
}
