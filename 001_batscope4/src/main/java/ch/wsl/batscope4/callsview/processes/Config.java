/*
 * Spring configuration for call processes. It imports the action, status, file and Raven
 * configurations and exposes the two factories. Each factory is given the application context so
 * it can look up beans when asked.
 */
package ch.wsl.batscope4.callsview.processes;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({
        ch.wsl.batscope4.callsview.processes.action.Config.class,
        ch.wsl.batscope4.callsview.processes.status.Config.class,
        ch.wsl.batscope4.callsview.processes.file.Config.class,
        ch.wsl.batscope4.callsview.processes.raven.Config.class,
})
@Configuration
public class Config {
    @Bean
    CallProcessTaskFactory callProcessTaskFactory(@Nonnull final ApplicationContext context) {
        return new CallProcessTaskFactory(context);
    }

    // After this bean is created, CallProcessFactory's @PostConstruct method registers every
    // CallProcess bean visible in the context at that point.
    @Bean
    CallProcessFactory callProcessFactory(@Nonnull final ApplicationContext context) {
        return new CallProcessFactory(context);
    }
}
