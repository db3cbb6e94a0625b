/*
 * Spring configuration for the sequence detail tab: it pulls in the configurations of the
 * categories, notes, classifications, processing and verifications sub-views and defines the
 * statistics tab controller bean.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({
        ch.wsl.batscope4.sequencesview.detail.sequence.categories.Config.class,
        ch.wsl.batscope4.sequencesview.detail.sequence.notes.Config.class,
        ch.wsl.batscope4.sequencesview.detail.sequence.classifications.Config.class,
        ch.wsl.batscope4.sequencesview.detail.sequence.processing.Config.class,
        ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Config.class
})
@Configuration
public class Config {

    // Spring supplies the BatScopeConfigManager bean, and the controller reads its divider manager
    // once, during construction.
    @Bean
    SequenceStatisticsTabViewController sequenceStatisticsTabViewController(@Nonnull final BatScopeConfigManager manager) {
        return new SequenceStatisticsTabViewController(manager);
    }

}
