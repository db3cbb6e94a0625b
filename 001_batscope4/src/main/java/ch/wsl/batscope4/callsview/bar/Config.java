/*
 * Spring configuration that registers the calls-view bar controller as a bean, wiring the shared
 * event bus and call process factory into its package-private constructor.
 */
package ch.wsl.batscope4.callsview.bar;

import ch.wsl.batscope4.callsview.processes.CallProcessFactory;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    @Bean
    CallsViewBarController callsViewBarController(@Nonnull final CallProcessFactory callProcessFactory, @Nonnull final EventBus eventBus) {
        return new CallsViewBarController(eventBus, callProcessFactory);
    }
}
