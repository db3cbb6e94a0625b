/*
 * Spring configuration that builds the workspace dialog chain: the dialog gets a view, and the
 * view gets the config manager, the FXML loader factory and an add-remote form. Every bean is
 * prototype-scoped, so each injection or lookup gets new instances instead of a shared singleton.
 */
package ch.wsl.batscope4.workspaces;

import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class WorkspacesDialogConfig {


    /**
     * Prototype scope gives each caller its own dialog together with its own view instance.
     */
    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    WorkspacesDialog workspacesDialog(@Nonnull final WorkspacesDialogView workspacesDialogView) {
        return new WorkspacesDialog(workspacesDialogView);
    }

    /**
     * The add-remote form is injected as a separate prototype, so each workspace view gets its own
     * form with its own fields.
     */
    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    WorkspacesDialogView workspacesDialogView(@Nonnull final BatScopeConfigManager batScopeConfigManager,
                                              @Nonnull final FxmlLoaderFactory fxmlLoaderFactory,
                                              @Nonnull final WorkspacesAddRemoteDialogView addRemoteDialogView) {
        return new WorkspacesDialogView(batScopeConfigManager, fxmlLoaderFactory, addRemoteDialogView);
    }

    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    WorkspacesAddRemoteDialogView workspacesAddRemoteDialogView(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new WorkspacesAddRemoteDialogView(fxmlLoaderFactory);
    }

}
