/*
 * Spring configuration that creates the UploadHandler bean from its injected collaborators and
 * subscribes it to the shared Guava EventBus.
 */
package ch.wsl.batscope4.upload;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class UploadConfig {

    @Bean
    UploadHandler uploadHandler(
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final PluginRepository pluginRepository,
            @Nonnull final ProjectHashDirectory projectHashDirectory,
            @Nonnull final DataSource dataSource,
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final EventBus eventBus
    ) {
        // The constructor expects the event bus before the config manager, which differs from this
        // method's parameter order.
        final UploadHandler uploadHandler = new UploadHandler(
                sequenceDao,
                pluginRepository,
                projectHashDirectory,
                dataSource,
                eventBus,
                batScopeConfigManager
        );
        // Registering makes the handler's @Subscribe method receive each UploadMarkedEvent posted
        // on this bus; the constructor has already started a first upload run before this point.
        eventBus.register(uploadHandler);
        return uploadHandler;
    }
}
