/*
 * Spring configuration that registers the calls view's controller and its selected-call holder,
 * and pulls in the bean definitions of the detail, processes, master table, filter, bar and event
 * bus packages. The selectedCall bean is built from the SequenceDao. The callsViewController bean
 * receives that SelectedCall, passed in by Spring, together with the call DAO, filter view
 * factory, task manager, event bus, config manager and species set repository.
 */
package ch.wsl.batscope4.callsview;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.callsview.detail.Config;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.filter.factory.FilterViewFactory;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Bindings for the configuration and creation of a CallsViewController.
 */
@Configuration
@Import({
        // The unqualified Config is the detail package's class imported above; the other packages'
        // classes share that simple name, so they must be written fully qualified.
        Config.class,
        ch.wsl.batscope4.callsview.processes.Config.class,
        ch.wsl.batscope4.callsview.master.table.Config.class,
        ch.wsl.batscope4.callsview.filter.Config.class,
        ch.wsl.batscope4.callsview.bar.Config.class,
        ch.wsl.batscope4.callsview.eventbus.Config.class
})
public class CallsViewConfig {

    @Bean
    CallsViewController callsViewController(@Nonnull final CallDao callDao,
                                            @Nonnull final SelectedCall selectedCall,
                                            @Nonnull final SpeciesSetRepository speciesSetRepository,
                                            @Nonnull final TaskManager taskManager,
                                            @Nonnull final EventBus eventBus,
                                            @Nonnull final FilterViewFactory filterViewFactory,
                                            @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // Arguments follow the constructor's order, not this method's parameter order: selected
        // call first, species set repository last.
        return new CallsViewController(
                                       selectedCall,
                                       callDao,
                                       filterViewFactory,
                                       taskManager,
                                       eventBus,
                                       batScopeConfigManager,
                                       speciesSetRepository);
    }

    // With Spring's default singleton scope, the controller receives this same SelectedCall
    // instance as every other bean that injects it.
    @Bean
    SelectedCall selectedCall(@Nonnull final SequenceDao sequenceDao) {
        return new SelectedCall(sequenceDao);
    }
}
