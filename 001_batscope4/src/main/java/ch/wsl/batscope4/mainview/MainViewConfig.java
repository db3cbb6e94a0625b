/*
 * Spring configuration that creates the main view, its controller and an event-bus recorder that
 * forwards events to that controller, and imports the status-bar and tab configurations.
 */
package ch.wsl.batscope4.mainview;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.mainview.eventbus.recorders.MainViewEventBusRecorder;
import ch.wsl.batscope4.mainview.statusbar.Config;
import ch.wsl.batscope4.splashview.SplashDialogView;

import com.google.common.eventbus.EventBus;

import javafx.scene.control.MenuBar;
import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({Config.class, ch.wsl.batscope4.mainview.tabs.Config.class})
@Configuration
public class MainViewConfig {

    @Bean
    MainView mainView(@Nonnull final SplashDialogView splashDialogView, @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory, @Nonnull final Stage mainStage) {
        return new MainView(mainStage, splashDialogView, batScopeConfigManager, fxmlLoaderFactory);
    }

    // The controller is built with only the menu bar. Its @FXML fields stay null until an
    // FXMLLoader injects into this same instance.
    @Bean
    MainViewController mainViewController(@Nonnull final MenuBar mainMenuBar) {
        return new MainViewController(mainMenuBar);
    }

    @Bean
    MainViewEventBusRecorder mainEventBusRecorder(@Nonnull final MainViewController mainViewController, @Nonnull final EventBus eventBus) {
        MainViewEventBusRecorder recorder = new MainViewEventBusRecorder(mainViewController);
        // Because registration happens here, the recorder's @Subscribe methods receive events
        // posted to this bus from the moment the bean is created.
        eventBus.register(recorder);
        return recorder;
    }
}
