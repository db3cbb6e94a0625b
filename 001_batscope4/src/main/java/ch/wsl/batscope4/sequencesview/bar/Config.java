/*
 * Registers the bar controller as a Spring bean, wiring in the shared event bus and the sequence
 * process factory.
 */
package ch.wsl.batscope4.sequencesview.bar;

import ch.wsl.batscope4.sequencesview.processes.SequenceProcessFactory;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {
    @Bean SequencesViewBarController sequencesViewBarController(
            @Nonnull final EventBus eventBus,
            @Nonnull final SequenceProcessFactory sequenceProcessFactory
    ) {
        // The constructor takes the factory first and the bus second, the reverse of this method's
        // parameter order.
        return new SequencesViewBarController(sequenceProcessFactory, eventBus);
    }
}
