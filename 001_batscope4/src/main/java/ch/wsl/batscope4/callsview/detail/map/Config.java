/*
 * Builds the call-side map controller as a singleton Spring bean from five injected beans.
 */
package ch.wsl.batscope4.callsview.detail.map;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.callsview.detail.sequence.classifications.LinkedSequenceAutoClassification;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Wires the call-side map controller to the linked sequence and its selected auto classification.
 */
@Configuration
public class Config {

  /**
   * The LinkedSequenceAutoClassification parameter resolves to the single bean declared in the
   * classifications Config. As a result, this map and the classifications table work on one shared
   * instance.
   */
  @Bean
  CallSequenceMapViewController callSequenceMapViewController(
      @Nonnull final LinkedSequence linkedSequence,
      @Nonnull final LinkedSequenceAutoClassification autoClassification,
      @Nonnull final ProjectRepository projectRepository,
      @Nonnull final BatScopeConfigManager config,
      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    return new CallSequenceMapViewController(linkedSequence, autoClassification, projectRepository, config, fxmlLoaderFactory);
  }

}
