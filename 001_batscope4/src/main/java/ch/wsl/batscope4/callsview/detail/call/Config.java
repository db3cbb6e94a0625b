/*
 * Spring configuration that builds the call-detail controllers as beans, with the container
 * supplying the shared config manager, selected call, FXML loader factory, sequence DAO and
 * project directory. Each method forwards its arguments to a constructor; the image controller's
 * constructor takes them in a different order from this method's parameters, so the order in the
 * call matters.
 */
package ch.wsl.batscope4.callsview.detail.call;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.callsview.detail.call.image.CallImageViewController;
import ch.wsl.batscope4.callsview.detail.call.properties.CallPropertiesViewController;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    /**
     * Package-private bean methods are still picked up by Spring, and each bean is named after its
     * method.
     */
    @Bean
    CallInformationTabViewController callInformationTabViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new CallInformationTabViewController(batScopeConfigManager);
    }

    @Bean
    CallPropertiesViewController callPropertiesViewController(@Nonnull final SelectedCall selectedCall, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new CallPropertiesViewController(selectedCall, fxmlLoaderFactory);
    }

    @Bean
    CallImageViewController callImageViewController(@Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final SequenceDao sequenceDao,
                                                    @Nonnull final FxmlLoaderFactory fxmlLoaderFactory, @Nonnull final SelectedCall selectedCall) {
        return new CallImageViewController(selectedCall, sequenceDao, projectHashDirectory, fxmlLoaderFactory);
    }
}
