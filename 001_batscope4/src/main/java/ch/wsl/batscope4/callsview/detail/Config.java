/*
 * Spring configuration for the call detail view. It imports the configurations of its sub-views
 * and defines two beans that both draw on the shared SelectedCall.
 */
package ch.wsl.batscope4.callsview.detail;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    ch.wsl.batscope4.callsview.detail.call.Config.class,
    ch.wsl.batscope4.callsview.detail.classification.Config.class,
    ch.wsl.batscope4.callsview.detail.details.Config.class,
    ch.wsl.batscope4.callsview.detail.map.Config.class,
    ch.wsl.batscope4.callsview.detail.sequence.Config.class,
    ch.wsl.batscope4.callsview.detail.spectrogram.Config.class
})
public class Config {

    @Bean
    CallDetailViewController callDetailViewController(@Nonnull final SelectedCall selectedCall,
                                                      @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // The controller receives only the divider manager taken from the BatScopeConfigManager,
        // not the whole config manager.
        return new CallDetailViewController(selectedCall,
                batScopeConfigManager.getDividerConfigManager());
    }

    @Bean
    LinkedSequence linkedSequence(@Nonnull final SelectedCall selectedCall) {
        // The LinkedSequence bean follows the selected call's linked sequence.
        return new LinkedSequence(selectedCall.linkedSequenceProperty());
    }

}
