/*
 * Boots the desktop application. The JavaFX launcher calls start, which installs a global
 * exception handler, shows an undecorated splash with progress and an update check, and builds the
 * Spring context on a background thread. Once the context is up, the main view is initialised, the
 * splash stage is hidden and the configuration is saved. Stop saves the configuration again,
 * destroys the connection pool and closes the context. The menu bar configuration class and an
 * extra "windows" profile are chosen from the running platform.
 */
package ch.wsl.batscope4.main;

import ch.wsl.batscope4.api.Versionable;
import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigDao;
import ch.wsl.batscope4.lib.config.BatScopeConfigFactory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.jaxb.model.BatScopeConfig;
import ch.wsl.batscope4.lib.exceptions.BatScopeUncaughtExceptionHandler;
import ch.wsl.batscope4.mainview.MainView;
import ch.wsl.batscope4.menu.macos.MacOsMenuBarConfig;
import ch.wsl.batscope4.menu.windows.WindowsMenuBarConfig;

import com.mchange.v2.c3p0.DataSources;
import com.sun.javafx.PlatformUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Locale;

import javafx.application.Application;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.DoubleBinding;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootConfiguration
public class Main extends Application {
	public static final String DATA_NOT_AVAILABLE_REPRESENTATION = "---";
	private static final Logger logger = LoggerFactory.getLogger(Main.class);

	private ConfigurableApplicationContext applicationContext;

	public static void main(final String[] args) {
		// The locale is forced before launch, so formatting and parsing everywhere in the
		// application ignore the user's system locale.
		Locale.setDefault(Locale.ENGLISH);
		launch(args);
	}

	private static Class<?> determineMenuBarConfigClass() {
		if (PlatformUtil.isMac()) {
			return MacOsMenuBarConfig.class;
		}
		// Any platform other than macOS (Windows, Linux, ...) gets the menu bar inside the window.
		return WindowsMenuBarConfig.class;

	}

	public static void setDefaultUncaughtExceptionHandler(@Nonnull final Stage primaryStage) {
		// Installed first in start, so exceptions thrown later in startup on any thread without
		// its own handler, including the context thread, reach it.
		Thread.UncaughtExceptionHandler handler = new BatScopeUncaughtExceptionHandler(primaryStage);
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	@Override
	public final void start(@Nonnull final Stage primaryStage) {
		setDefaultUncaughtExceptionHandler(primaryStage);

		Class<?> menuBarConfig = determineMenuBarConfigClass();

		// MainConfig plus the platform-specific menu bar configuration are the primary sources of
		// the context.
		SpringApplication app = new SpringApplication(MainConfig.class, menuBarConfig);
		if (PlatformUtil.isWindows()) {
			app.setAdditionalProfiles("windows");
		}

		// add the HostServices to the ApplicationContext BeanFactory
		app.addInitializers(context -> context.getBeanFactory().registerSingleton("hostServices", getHostServices()));

        // The splash is shown before the context starts, so BeanCounter progress is visible from
        // the first bean.
        showStartupSplash(primaryStage);

		// The context is built off the FX thread so the splash keeps repainting. This thread
		// assigns applicationContext, which stop and saveConfig read.
		new Thread(() -> {
			// start the ApplicationContext
			applicationContext = app.run();

			// initialise GUI
			applicationContext.getBean(MainView.class).init();

			// The primary stage served as the splash. Hiding it must happen on the FX thread.
			PlatformUtils.runOnFxApplicationThread(primaryStage::hide);

			// Persists the configuration as soon as startup has finished.
			saveConfig();
		}).start();
	}

	@Override
	public void stop() throws Exception {
		// Order matters: saveConfig reads beans from the context, so it runs before the pool is
		// destroyed and the context is closed.
		super.stop();

		saveConfig();
		destroyDataSource();
		applicationContext.close();
	}

    private void showStartupSplash(Stage primaryStage) {
        // The logo lies in the package directory above Main's.
        ImageView logo = new ImageView(new Image(Main.class.getResourceAsStream("/ch/wsl/batscope4/logo-360.png")));
        Label title = new Label("BatScope 4");
        title.setMaxWidth(Double.MAX_VALUE);
        title.setAlignment(Pos.CENTER);
        title.setPadding(new Insets(0,0,15,0));
        title.setFont(Font.font("AktivGrotesk", FontWeight.BOLD, 40));
        title.setTextFill(Color.web("#222"));

        ProgressBar progressBar = new ProgressBar();
        progressBar.setPrefWidth(360);

        Label progressText = new Label("0% - Loading");
        progressText.setPadding(new Insets(5,0,0,2));
        progressText.setFont(Font.font("Consolas", FontWeight.NORMAL, 14));

        DoubleBinding progress = BeanCounter.getPercentBinding();

        progressBar.progressProperty().bind(progress);

        // One listener serves both sources, so the text refreshes when either the bean count or
        // the message changes. For example, 87 of 435 beans gives 0.2 and shows "20% - Loading X".
        // The update is posted to the FX thread because the change fires on the Spring thread.
        InvalidationListener messageUpdater = o -> PlatformUtils.runOnFxApplicationThread(() -> progressText.textProperty().set(String.format("%d%% - %s", (int)(progress.get()*100), BeanCounter.message.get())));
        progress.addListener(messageUpdater);
        BeanCounter.message.addListener(messageUpdater);

        Pane content = new VBox();
        // The 30-pixel insets leave transparent room around the border for the drop shadow.
        content.setStyle("-fx-padding: 10;"
            + "-fx-border-width: 5;"
            + "-fx-border-color: #323232;"
            + "-fx-effect: dropshadow(gaussian, rgba(0,0,0,0.5), 30, 0, 0, 5);"
            + "-fx-background-insets: 30;"
            + "-fx-border-insets: 30;");

        Label updateAvailable = new Label("");
        // The update check runs on its own thread so the splash is not held up. On any
        // IOException the label stays empty.
        Thread updateCheck = new Thread(() -> {
            String updateinfo = "";
            try {
                VersionConfig vc = new VersionConfig();
                Versionable batScopeVersion = vc.batScopeVersion();

                URL url = new URL("https://static.update-site.example/app/version.txt");
                DataInputStream dis = new DataInputStream(url.openStream());

                // Only the first line of the remote file is used.
                String bestVersion = dis.readLine();
                if (bestVersion == null) {
                    throw new IOException("Empty version file");
                }

                // This is a prefix match, so a local 1.2.3-beta counts as up to date when the file
                // says 1.2.3. A first line that does not start with a digit is shown as a message
                // as it stands.
                if(!batScopeVersion.fullWithoutTimestampFormatted().startsWith(bestVersion)){
                    if(Character.isDigit(bestVersion.charAt(0))) {
                        updateinfo = "==> Update " + bestVersion + " is available at " + "https://www.download-site.example";
                    }else{
                        //No version number found, just display the message
                        updateinfo = bestVersion;
                    }
                }else{
                    updateinfo = "Up-to-date";
                }
            } catch (IOException ignore) {
            }
            // Copied into an effectively final local so the lambda can capture it.
            final String info = updateinfo;
            PlatformUtils.runOnFxApplicationThread(() -> updateAvailable.setText(info));
        });
        // Daemon, so a slow network call does not keep the JVM alive on exit.
        updateCheck.setDaemon(true);
        updateCheck.start();

        updateAvailable.setMaxWidth(Double.MAX_VALUE);
        updateAvailable.setPadding(new Insets(5,0,10,2));
        updateAvailable.setAlignment(Pos.CENTER);
        updateAvailable.setFont(Font.font("Consolas", FontWeight.NORMAL, 14));


        content.getChildren().addAll(logo,title,updateAvailable, progressBar, progressText);
        primaryStage.setScene(new Scene(content, Color.TRANSPARENT));
        // The transparent style removes window decorations. initStyle must be called before the
        // stage is first shown.
        primaryStage.initStyle(StageStyle.TRANSPARENT);
        primaryStage.centerOnScreen();
        primaryStage.show();
    }

	private void destroyDataSource() throws SQLException {
		DataSource dataSource = applicationContext.getBean(DataSource.class);
		// DataSources.destroy closes the c3p0 pool behind the context's DataSource.
		DataSources.destroy(dataSource);
	}

	private void saveConfig() {
		BatScopeConfigManager manager = applicationContext.getBean(BatScopeConfigManager.class);
		BatScopeConfigDao dao = applicationContext.getBean(BatScopeConfigDao.class);

		// Builds the persistable configuration from the manager's current state, which the DAO
		// then writes.
		BatScopeConfig config = BatScopeConfigFactory.newBatScopeConfig(manager);

		dao.persist(config);
	}
}
