/*
 * Spring configuration for the main tab pane. It builds the NavigationContext from the status-bar
 * controller, the application context, the detail-pane configuration and the species-set
 * repository, and passes it to the TabPaneViewController. It then wraps that controller in an
 * event recorder that is registered on the EventBus, so keyboard events reach the tabs.
 */
package ch.wsl.batscope4.mainview.tabs;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.mainview.navigation.NavigationContext;
import ch.wsl.batscope4.mainview.statusbar.StatusBarController;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

  @Bean
  TabPaneViewEventRecorder tabPaneViewEventRecorder(@Nonnull final TabPaneViewController tabPaneViewController,
                                                    @Nonnull final EventBus eventBus) {
    TabPaneViewEventRecorder recorder = new TabPaneViewEventRecorder(tabPaneViewController);
    eventBus.register(recorder);
    return recorder;
  }

  @Bean
  TabPaneViewController tabPaneViewController(@Nonnull final NavigationContext navigationContext) {
    return new TabPaneViewController(navigationContext);
  }

  /**
   * Only the detail-pane part of the BatScope configuration is passed on, taken from the config
   * manager.
   */
  @Bean
  NavigationContext navigationContext(@Nonnull final StatusBarController statusBarController,
                                      @Nonnull final ApplicationContext context,
                                      @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                      @Nonnull final SpeciesSetRepository speciesSetRepository) {
    return new NavigationContext(statusBarController, context, batScopeConfigManager.getDetailPaneConfigManager(),
        speciesSetRepository);
  }

}
