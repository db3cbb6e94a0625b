/*
 * Spring configuration that pulls in the recalcstats and customprocesses configurations and
 * registers the status bar controller as a bean built from the injected task, config, upload and
 * event bus dependencies.
 */
package ch.wsl.batscope4.mainview.statusbar;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.mainview.statusbar.recalcstats.RecalculateStatisticsTaskFactory;
import ch.wsl.batscope4.upload.UploadHandler;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
		ch.wsl.batscope4.mainview.statusbar.recalcstats.Config.class,
		ch.wsl.batscope4.mainview.statusbar.customprocesses.Config.class
})
public class Config
{
	// Parameters are listed in a different order than the constructor takes them; the config
	// manager goes first there.
	@Bean
	StatusBarController statusBarController(@Nonnull final TaskManager taskManager,
											@Nonnull final BatScopeConfigManager batScopeConfigManager,
											@Nonnull final UploadHandler uploadHandler,
											@Nonnull final RecalculateStatisticsTaskFactory taskFactory,
											@Nonnull final EventBus eventBus)
	{
		return new StatusBarController(batScopeConfigManager, taskManager, taskFactory, uploadHandler, eventBus);
	}
}
