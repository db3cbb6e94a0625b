/*
 * Spring configuration that creates the two process log controllers as beans and registers each
 * with the shared Guava EventBus before returning it, so their @Subscribe methods receive posted
 * events.
 */
package ch.wsl.batscope4.processlogview;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.processlogview.table.ProcessLogTableViewController;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProcessLogViewConfig {
    @Bean
    ProcessLogViewController taskExecutionLogViewController(@Nonnull final EventBus eventBus) {
        final ProcessLogViewController controller = new ProcessLogViewController();
        eventBus.register(controller);
        return controller;
    }

    @Bean
    ProcessLogTableViewController taskExecutionLogTableViewController(@Nonnull final EventBus eventBus,
                                                                      @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // The table controller receives the table configs manager from the BatScope config
        // manager, and later uses it to decide which columns are shown.
        final ProcessLogTableViewController controller =
                new ProcessLogTableViewController(batScopeConfigManager.getTableConfigsManager());
        eventBus.register(controller);
        return controller;
    }
}
