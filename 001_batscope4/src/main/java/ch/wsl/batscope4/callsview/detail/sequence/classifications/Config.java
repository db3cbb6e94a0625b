/*
 * Declares two beans for the linked sequence's classifications: the table controller and the
 * LinkedSequenceAutoClassification it is built with. Spring creates the classification bean before
 * calling the controller method, because that method takes it as a parameter. The map Config
 * resolves the same singleton.
 */
package ch.wsl.batscope4.callsview.detail.sequence.classifications;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

  /**
   * A singleton bean; all five parameters are injected by type.
   */
  @Bean
  CallSequenceClassificationsViewController callSequenceClassificationsViewController(
      @Nonnull final LinkedSequence sequence,
      @Nonnull final LinkedSequenceAutoClassification autoClassification,
      @Nonnull final BatScopeConfigManager manager,
      @Nonnull final EventBus eventBus,
      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    return new CallSequenceClassificationsViewController(sequence, autoClassification, manager, eventBus, fxmlLoaderFactory);
  }

  /**
   * One shared instance: the classifications table binds it, the call-side map listens to it.
   */
  @Bean
  LinkedSequenceAutoClassification linkedSequenceAutoClassification() {
    // Created with no arguments, so any initial value comes from
    // AbstractSequenceAutoClassificationProperty.
    return new LinkedSequenceAutoClassification();
  }

}
