/*
 * Spring configuration that builds the controllers for the call panels of the sequence detail
 * view, each taking a TraversedCall as its call source. Prototype scope makes the container create
 * a new controller on every request instead of reusing one.
 */
package ch.wsl.batscope4.sequencesview.detail.call;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.TraversedCall;
import ch.wsl.batscope4.sequencesview.detail.call.image.SequenceCallImageViewController;
import ch.wsl.batscope4.sequencesview.detail.call.properties.SequenceCallPropertiesViewController;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    @Bean
    @Scope("prototype")
    SequenceCallInformationTabViewController sequenceCallInformationTabViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // The controller receives the TraversedCall as a CallProperty, whose null binding drives
        // its "no calls" overlay.
        return new SequenceCallInformationTabViewController(traversedCall, batScopeConfigManager);
    }

    @Bean
    @Scope("prototype")
    SequenceCallPropertiesViewController sequenceCallPropertiesViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new SequenceCallPropertiesViewController(traversedCall, fxmlLoaderFactory);
    }

    @Bean
    @Scope("prototype")
    SequenceCallImageViewController sequenceCallImageViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final SequenceDao sequenceDao, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // Spring resolves parameters by type, so their order here need not match the constructor,
        // which takes the sequence DAO before the project hash directory.
        return new SequenceCallImageViewController(traversedCall, sequenceDao, projectHashDirectory, fxmlLoaderFactory);
    }

}
