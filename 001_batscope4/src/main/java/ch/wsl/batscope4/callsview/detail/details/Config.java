/*
 * Registers the calls-view recording-details controller as a Spring bean, built from the
 * LinkedSequence and FxmlLoaderFactory beans that Spring injects by type.
 */
package ch.wsl.batscope4.callsview.detail.details;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring wiring for the recording details of the sequence linked to the selected call.
 */
@Configuration
public class Config {

  /**
   * Uses the default singleton scope, so every lookup in the context gets the same controller.
   */
  @Bean
  CallSequenceRecordingViewController callSequenceRecordingViewController(
      @Nonnull final LinkedSequence linkedSequence,
      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    return new CallSequenceRecordingViewController(linkedSequence, fxmlLoaderFactory);
  }

}
