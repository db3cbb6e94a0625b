/*
 * Creates the calls view event bus recorder bean and subscribes it to the shared Guava event bus.
 */
package ch.wsl.batscope4.callsview.eventbus;

import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.eventbus.recorders.CallsViewEventBusRecorder;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

  @Bean
  CallsViewEventBusRecorder callsViewEventBusRecorder(
      @Nonnull final CallsViewController callsViewController,
      @Nonnull final EventBus eventBus) {
    final var recorder = new CallsViewEventBusRecorder(callsViewController);
    // Registering before returning means the recorder is subscribed as soon as the bean exists.
    // Without this call, none of its handler methods would receive posted events.
    eventBus.register(recorder);
    return recorder;
  }

}
