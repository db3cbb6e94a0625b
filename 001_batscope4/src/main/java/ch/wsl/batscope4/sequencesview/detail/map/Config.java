/*
 * Spring configuration that defines the map view controller bean. It wires in the application-wide
 * selected sequence and selected auto-classification as the properties the map follows, together
 * with the project repository, configuration manager and FXML loader factory.
 */
package ch.wsl.batscope4.sequencesview.detail.map;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SelectedSequenceAutoClassification;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    /**
     * SelectedSequence and SelectedSequenceAutoClassification are passed where the constructor
     * expects a SequenceProperty and a SequenceAutoClassificationProperty. So the map tracks
     * whatever is currently selected.
     */
    @Bean
    SequenceMapViewController sequenceMapViewController(@Nonnull final SelectedSequence selectedSequence,
                                                     @Nonnull final SelectedSequenceAutoClassification autClassification,
                                                     @Nonnull final ProjectRepository projectRepository,
                                                     @Nonnull final BatScopeConfigManager config,
                                                     @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new SequenceMapViewController(selectedSequence, autClassification, projectRepository, config, fxmlLoaderFactory);
    }
}
