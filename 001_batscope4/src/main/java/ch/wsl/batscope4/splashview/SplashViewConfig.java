/*
 * Spring configuration that builds the splash dialog and its controller from beans in the context.
 * The dialog takes only the credentials manager out of BatScopeConfigManager, and the controller
 * needs only the version.
 */
package ch.wsl.batscope4.splashview;

import ch.wsl.batscope4.api.Versionable;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javafx.application.HostServices;
import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SplashViewConfig {

    @Bean
    SplashDialogView splashDialogView(@Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final Versionable batScopeVersion, @Nonnull final HostServices hostServices,
            @Nonnull final Stage primaryStage,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The arguments follow the order of the SplashDialogView constructor, which takes the
        // stage first and the loader factory last.
        return new SplashDialogView(primaryStage, batScopeVersion, hostServices,
                batScopeConfigManager.getCredentialsConfigManager(), fxmlLoaderFactory);
    }

    @Bean
    SplashDialogViewController splashViewController(@Nonnull final Versionable batScopeVersion) {
        return new SplashDialogViewController(batScopeVersion);
    }
}
