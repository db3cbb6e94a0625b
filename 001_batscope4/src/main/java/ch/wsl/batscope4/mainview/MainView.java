/*
 * Builds and shows the application's main window on the given stage. The constructor composes the
 * window title from the workspace, the species-sets path and a verbose property, and keeps the
 * splash view and the window and credentials managers taken from the BatScope config manager. init
 * must run next: it loads the root from FXML, wraps it in a scene and passes show to
 * runOnFxApplicationThread, and show then puts the stage on screen.
 */
package ch.wsl.batscope4.mainview;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigManager;
import ch.wsl.batscope4.lib.config.window.WindowConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.main.Main;
import ch.wsl.batscope4.splashview.SplashDialogView;

import java.nio.file.Path;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class MainView {

    private final CredentialsConfigManager credentialsConfigManager;
    private final FxmlLoaderFactory fxmlLoaderFactory;
    private final SplashDialogView splashDialogView;
    private final Stage stage;
    private final WindowConfigManager windowConfigManager;

    public MainView(@Nonnull final Stage stage, @Nonnull final SplashDialogView view, @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.fxmlLoaderFactory = fxmlLoaderFactory;

        this.stage = stage;

        final Path workspace = batScopeConfigManager.getWorkspacePath();
        final Path speciesSetsPath = batScopeConfigManager.speciesSetsPath();

        // This is a case-sensitive substring test on the whole path text, so any path containing
        // "shared" gives "- SHARED -". speciesSetsPath must not be null, whereas a null workspace
        // is handled on the next line.
        String spInfo = (speciesSetsPath.toString().contains("shared")) ? "- SHARED -" :"-";

        String wsInfo = (workspace == null) ? "REMOTE" : workspace.toString();

        String verboseInfo = "";
        
        //Check if verbose flag has been set
        String found = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.Verbose);
        // A null or empty property leaves verboseInfo empty, while a value of 2 appends " ====
        // VERBOSE:2 ====".
        if((found != null) && !found.isEmpty())
        {
            verboseInfo = " ==== VERBOSE:"+found+" ====";
        }
        
        // With a shared species path, a null workspace and no verbose flag, the title reads
        // "BatScope 4 - SHARED - REMOTE".
        stage.setTitle("BatScope 4 " +spInfo +" "+ wsInfo + verboseInfo);

        splashDialogView = view;

        windowConfigManager = batScopeConfigManager.getWindowConfigManager();
        credentialsConfigManager = batScopeConfigManager.getCredentialsConfigManager();
    }

    public void init() {
        Main.setDefaultUncaughtExceptionHandler(stage);
        Parent root = loadRootNode();
        Scene mainScene = new Scene(root);
        // setAll replaces whatever sheets the scene holds with the root node's own list.
        mainScene.getStylesheets().setAll(root.getStylesheets());
        
        PlatformUtils.runOnFxApplicationThread(() -> show(mainScene));
    }
    
    public void show(Scene mainScene) {
        stage.setScene(mainScene);
        windowConfigManager.manage(stage);
        stage.show();
        // The splash dialog opens only after the main window is visible, and only when no user is
        // registered.
        if (mustShowSplashDialog()) {
            showSplashDialog();
        }
    }

    private boolean mustShowSplashDialog() {
        return !credentialsConfigManager.isUserRegistered();
    }

    private Parent loadRootNode() {
        return FXMLLoaders.load(fxmlLoaderFactory.newFxmlLoader(), MainView.class);
    }

    private void showSplashDialog() {
        splashDialogView.show();
    }
}
