/*
 * Spring configuration that wires the user-settings dialog. Each request builds a fresh view model
 * from the user config manager obtained through BatScopeConfigManager, a view around that model,
 * and a dialog around that view owned by the primary stage.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    /**
     * All three beans use prototype scope, so each injection gets a new dialog, view and view
     * model. Values edited and then cancelled in one opening do not carry into the next, which
     * reads the config again.
     */
    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    UserSettingsDialog settingsDialog(@Nonnull UserSettingsDialogView settingsDialogView,
                                      @Nonnull Stage primaryStage) {

        return new UserSettingsDialog(settingsDialogView, primaryStage);
    }

    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    UserSettingsDialogView settingsDialogView(@Nonnull UserSettingsDialogViewModel userSettingsDialogViewModel,
                                              @Nonnull FxmlLoaderFactory fxmlLoaderFactory) {
        return new UserSettingsDialogView(userSettingsDialogViewModel, fxmlLoaderFactory);
    }

    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    UserSettingsDialogViewModel settingsDialogViewModel(@Nonnull BatScopeConfigManager batScopeConfigManager) {
        UserConfigManager manager = batScopeConfigManager.getUserConfigManager();
        return new UserSettingsDialogViewModel(manager);

    }
}
