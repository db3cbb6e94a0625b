/*
 * Registers the Spring beans for the custom-process stage editors: a factory that holds the
 * application context, plus two prototype-scoped view controllers, one for sequence stages and one
 * for call stages. The factory asks the context for these controllers by class.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process;

import ch.wsl.batscope4.callsview.processes.CallProcessFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CallProcessViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.SequenceProcessViewController;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessFactory;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {
    public Config() {
    }
    @Bean
    ProcessViewControllerFactory processViewControllerFactory(@Nonnull final ApplicationContext appContext) {
        return new ProcessViewControllerFactory(appContext);
    }
    /**
     * Prototype scope means each lookup builds a new controller. A singleton would hand one JavaFX
     * node to every process row, and a node can sit in only one place in a scene graph.
     */
    @Bean
    @Scope("prototype")
    CallProcessViewController callProcessViewController(@Nonnull final CallProcessFactory callProcessFactory) {
        return new CallProcessViewController(callProcessFactory);
    }
    @Bean
    @Scope("prototype")
    SequenceProcessViewController sequenceProcessViewController(@Nonnull final SequenceProcessFactory sequenceProcessFactory) {
        return new SequenceProcessViewController(sequenceProcessFactory);
    }
}
