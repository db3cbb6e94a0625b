/*
 * Spring configuration that builds the calls table controller from beans in the context. Its table
 * configurations come from BatScopeConfigManager.
 */
package ch.wsl.batscope4.callsview.master.table;

import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {
    /**
     * Prototype scope makes each request for this bean build a new controller, with its own column
     * mapping and table wiring. The caller must still load the FXML with it so that initialize
     * runs.
     */
    @Bean
    @Scope(value = "prototype")
    CallsTableViewController callsTableViewController(@Nonnull final ProjectHashDirectory hashDirectory,
                                                      @Nonnull final EventBus bus,
                                                      @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                                      @Nonnull final CallsViewController callsViewController,
                                                      @Nonnull final CallDao callDao,
                                                      @Nonnull final SequenceDao sequenceDao) {
        return new CallsTableViewController(batScopeConfigManager.getTableConfigsManager(), hashDirectory, callsViewController, callDao, sequenceDao, bus);
    }
}
