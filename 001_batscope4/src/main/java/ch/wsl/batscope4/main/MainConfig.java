/*
 * Root Spring configuration that imports the feature configurations and defines the core shared
 * beans. These are the event bus, the validated user directory, the configuration DAO and the
 * manager built on them, the main stage, the FXML loaders and the startup bean counter. The user
 * path bean feeds both the DAO and the manager, so its checks run before any configuration is
 * loaded. Construction logs the operating system, Java and JavaFX environment.
 */
package ch.wsl.batscope4.main;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.filesystem.FileSystemConfig;
import ch.wsl.batscope4.lib.config.BatScopeConfigDao;
import ch.wsl.batscope4.lib.config.BatScopeConfigFactory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.jaxb.model.BatScopeConfig;
import ch.wsl.batscope4.lib.filter.FilterConfig;
import ch.wsl.batscope4.lib.tasks.TasksConfig;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.plugins.PluginConfig;
import ch.wsl.batscope4.upload.UploadConfig;
import ch.wsl.batscope4.util.audio.AudioConfig;
import ch.wsl.batscope4.util.raven.RavenConfig;
import ch.wsl.batscope4.workspaces.WorkspacesDialogConfig;

import com.google.common.eventbus.EventBus;
import com.sun.javafx.runtime.VersionInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.fxml.FXMLLoader;
import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;

@Import({ //
		AudioConfig.class, //
		FileSystemConfig.class, //
		FilterConfig.class, //
		PersistenceConfig.class, //
		PluginConfig.class, //
		RavenConfig.class, //
		TasksConfig.class, //
		UploadConfig.class, //
		VersionConfig.class, //
		ViewConfig.class, //
		WorkspacesDialogConfig.class //
})
@Configuration
public class MainConfig {
	private static final Logger logger = LoggerFactory.getLogger(MainConfig.class);

	// Runs when Spring instantiates this configuration, so the environment appears near the top of
	// each startup log.
	public MainConfig() {
		logger.info("-------------------------------------------------------");
		logger.info("OS: {} - {} - {}, Cores: {}", //
				System.getProperty("os.name"), //
				System.getProperty("os.version"), //
				System.getProperty("os.arch"), //
				Runtime.getRuntime().availableProcessors() //
		);
		logger.info("Java Home: {}", System.getProperty("java.home"));
		logger.info("Java Version: {} - JavaFX Version: {}", System.getProperty("java.version"), VersionInfo.getVersion());
	}

	@Bean
	@Primary
	EventBus batscope4EventBus() {
		return new EventBus("BatScope4EventBus");
	}

	@Bean
	Path batScopeUserPath(@Value("${batscope4.userPath}") @Nonnull final String userPath) {
		if (StringUtils.isBlank(userPath)) {
			throw new IllegalArgumentException("No BatScope 4 user path specified");
		}

		// Resolved against the working directory, so a relative setting depends on where the
		// application is launched.
		Path tmp = Paths.get(userPath).toAbsolutePath();
		if (!Files.exists(tmp)) {
			try {
				// Also creates any missing parent directories.
				Files.createDirectories(tmp);
			} catch (IOException e) {
				String msg = String.format("BatScope 4 user path does not exist and could not be created: %s", userPath);
				throw new IllegalArgumentException(msg);
			}
		}

		if (!Files.isReadable(tmp)) {
			String msg = String.format("BatScope 4 user path is not readable: %s", userPath);
			throw new IllegalArgumentException(msg);
		}

		// Checked after the existence step, so an existing regular file at that path is rejected
		// here.
		if (!Files.isDirectory(tmp)) {
			String msg = String.format("BatScope 4 user path is not a directory: %s", userPath);
			throw new IllegalArgumentException(msg);
		}
		return tmp;
	}

	@Bean
	BatScopeConfigDao batScopeConfigDao(@Nonnull final Path batScopeUserPath) {
		return new BatScopeConfigDao(batScopeUserPath);
	}

	@Bean
	BatScopeConfigManager batScopeConfigManager(@Nonnull final BatScopeConfigDao dao, @Nonnull final Path batScopeUserPath) {
		// The stored configuration is loaded once, at context start.
		BatScopeConfig config = dao.load();

        // Stays the empty relative path unless a "shared" subfolder of the user path exists.
        Path customSpeciesSetsPath = Paths.get("");

        // Any exception while probing leaves the default path in place.
        try{
            Path dirExists = batScopeUserPath.resolve("shared");
            if(Files.exists(dirExists)) {
                customSpeciesSetsPath = dirExists;
                logger.info("Shared Species Sets: {}", dirExists);
            }
        }catch (Exception s){

        }

		return BatScopeConfigFactory.newBatScopeConfigManager(config, batScopeUserPath, customSpeciesSetsPath);
	}

	@Bean
	Stage mainStage() throws InterruptedException {
		// Stages must be created on the FX thread. The helper returns the created stage and
		// declares InterruptedException, so the Spring thread waits for it.
		return PlatformUtils.runOnFxApplicationThreadWithResult(Stage::new);
	}

	@Bean
	FxmlLoaderFactory fxmlLoaderFactory(@Nonnull final ApplicationContext context) {
		return new FxmlLoaderFactory(context);
	}

	@Bean
	@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	FXMLLoader fxmlLoader() {
		return new FXMLLoader();
	}

    @Bean
    BeanCounter beanCounter(){return new BeanCounter();}
}
