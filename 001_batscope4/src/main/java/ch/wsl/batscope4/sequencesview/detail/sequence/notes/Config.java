/*
 * Spring configuration that registers the notes view controller as a bean, drawing the selected
 * sequence, event bus and loader factory from the context; the selected sequence fills the slot
 * where the base class expects a sequence property.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.notes;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {
    @Bean
    SequenceNotesViewController sequenceNotesViewController(@Nonnull final SelectedSequence selectedSequence,
                                                            @Nonnull final EventBus eventBus, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new SequenceNotesViewController(selectedSequence, eventBus, fxmlLoaderFactory);
    }
}
