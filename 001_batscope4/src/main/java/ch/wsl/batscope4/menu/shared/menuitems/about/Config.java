/*
 * Spring wiring for the about dialog. All three beans are prototype-scoped, so each request for an
 * AboutDialog builds a fresh dialog, view and view model. The view model is filled at that moment
 * with disclaimer text read from the classpath and one PluginInfo for each plugin the plugin
 * manager reports, so reopening the dialog picks up the current plugins.
 */
package ch.wsl.batscope4.menu.shared.menuitems.about;

import ch.wsl.batscope4.api.Versionable;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.plugins.BatScope4PluginManager;

import com.google.common.base.Charsets;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.HostServices;
import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.pf4j.PluginWrapper;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {
    
    private static String disclaimer () {
        try {
            // The resource is resolved relative to this class's package, so disclaimer.txt must
            // sit beside Config on the classpath; a read failure surfaces as an
            // IllegalArgumentException that keeps the IOException as its cause.
            URL url = Config.class.getResource("disclaimer.txt");
            return Resources.toString(url, Charsets.UTF_8); // warn: always UTF-8. no excuses.
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not load disclaimer text file", e);
        }
    }

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    AboutDialog aboutDialog(@Nonnull final AboutDialogView aboutDialogView, @Nonnull final Stage primaryStage) {
        // The primary stage becomes the dialog owner, so the dialog opens only while that stage is
        // showing.
        return new AboutDialog(aboutDialogView, primaryStage);
    }


    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    AboutDialogView aboutDialogView(@Nonnull final AboutDialogViewModel aboutDialogViewModel, @Nonnull final HostServices hostServices, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new AboutDialogView(aboutDialogViewModel, hostServices, fxmlLoaderFactory);
    }

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    AboutDialogViewModel aboutDialogViewModel(@Nonnull final BatScope4PluginManager pluginManager, @Nonnull final Versionable version, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        String disclaimer = disclaimer();
        List<PluginWrapper> plugins = pluginManager.getPlugins();
        List<PluginInfo> pluginInfos = plugins.stream()
                .map(PluginInfo::ofPluginWrapper)
                .collect(Collectors.toList());
        return new AboutDialogViewModel(version, disclaimer, batScopeConfigManager, pluginInfos);
    }
    
    
}
