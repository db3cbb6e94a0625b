/*
 * Registers the calls view's sequence-processing controller as a Spring bean, with the linked
 * sequence and FXML loader factory taken from the context.
 */
package ch.wsl.batscope4.callsview.detail.sequence.processing;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

  /**
   * Spring injects both arguments by type from other beans. With no scope given, one shared
   * instance is created.
   */
  @Bean
  CallSequenceProcessingViewController callSequenceProcessingViewController(
      @Nonnull final LinkedSequence linkedSequence,
      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    return new CallSequenceProcessingViewController(linkedSequence, fxmlLoaderFactory);
  }

}
