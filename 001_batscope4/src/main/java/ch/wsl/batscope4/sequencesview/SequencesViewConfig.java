/*
 * Spring configuration for the sequences view. It imports the configurations for the view's event
 * bus, detail pane, processes, master table, bar and filter, and it defines the view controller
 * and the shared SelectedSequence beans.
 */
package ch.wsl.batscope4.sequencesview;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.filter.factory.FilterViewFactory;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.sequencesview.eventbus.Config;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import(
    {
        Config.class,
        ch.wsl.batscope4.sequencesview.detail.Config.class,
        ch.wsl.batscope4.sequencesview.processes.Config.class,
        ch.wsl.batscope4.sequencesview.master.table.Config.class,
        ch.wsl.batscope4.sequencesview.bar.Config.class,
        ch.wsl.batscope4.sequencesview.filter.Config.class
    })
@Configuration
public class SequencesViewConfig
{
    // Spring resolves each parameter from other beans, including the SelectedSequence defined
    // below. The arguments are passed to the constructor in a different order than they are
    // declared here, with selectedSequence first.
    @Bean
    SequencesViewController sequencesViewController(@Nonnull final SequenceDao sequenceDao,
                                                    @Nonnull final SelectedSequence selectedSequence,
                                                    @Nonnull final FilterViewFactory filterViewFactory,
                                                    @Nonnull final TaskManager taskManager,
                                                    @Nonnull final EventBus eventBus,
                                                    @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                                    @Nonnull final SpeciesSetRepository speciesSetRepository) {
        return new SequencesViewController(selectedSequence,
                                           sequenceDao,
                                           filterViewFactory,
                                           taskManager,
                                           eventBus,
                                           batScopeConfigManager,
                                           speciesSetRepository);
    }

    // With Spring's default singleton scope, one SelectedSequence instance is injected wherever it
    // is needed, so the controller and other beans share the same selection.
    @Bean
    SelectedSequence selectedSequence()
    {
        return new SelectedSequence();
    }
}
