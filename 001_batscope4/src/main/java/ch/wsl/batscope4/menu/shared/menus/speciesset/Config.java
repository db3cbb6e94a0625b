/*
 * Declares the Spring beans for the species set menu. The controller is fed with the repository,
 * the species set part of the application config, the dialog factory and the event bus. The
 * progress dialog is owned by the primary stage.
 */
package ch.wsl.batscope4.menu.shared.menus.speciesset;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config
{
    @Bean
    SpeciesSetMenuController speciesSetMenuController(
            @Nonnull final SpeciesSetRepository speciesSetRepository,
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final DialogFactory dialogFactory,
            @Nonnull final EventBus eventBus
    ){
        return new SpeciesSetMenuController
        (
            speciesSetRepository,
            batScopeConfigManager.getSpeciesSetConfigManager(),
            dialogFactory,
            eventBus
        );
    }

    @Bean
    @Scope(scopeName = "prototype")
    SpeciesSetChangedDialog speciesSetChangedDialog(@Nonnull final Stage primaryStage)
    {
        return new SpeciesSetChangedDialog(primaryStage);
    }
}
