/*
 * Spring configuration that builds the controller for the sequences table from beans already in
 * the application context. The config manager is not passed whole: only its table configs manager
 * goes to the controller. The controller also receives the project hash directory, the parent
 * sequences view controller, the event bus and both DAOs.
 */
package ch.wsl.batscope4.sequencesview.master.table;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    @Bean
    SequencesTableViewController sequencesTableViewController(
            @Nonnull final EventBus eventBus,
            @Nonnull final BatScopeConfigManager manager,
            @Nonnull final SequencesViewController sequencesViewController,
            @Nonnull final ProjectHashDirectory projectHashDirectory,
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final CallDao callDao) {

        // Arguments follow the constructor's order, which differs from this method's parameter
        // order.
        return new SequencesTableViewController(
                manager.getTableConfigsManager(),
                projectHashDirectory,
                sequencesViewController,
                eventBus,
                sequenceDao,
                callDao);
    }

}
