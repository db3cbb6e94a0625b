/*
 * Wires the manage-table-columns dialog as prototype Spring beans in a chain. The view model takes
 * the table-configs manager from the application config manager, the view wraps the view model,
 * and the dialog wraps the view, with the primary stage as its owner and an event bus for the
 * refresh. Prototype scope means each lookup of the dialog builds a new dialog, view and view
 * model.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {
    public Config() {
    }

    @Bean
    @Scope("prototype")
    ManageTableColumnsDialog manageTableColumnsDialog(@Nonnull final ManageTableColumnsDialogView manageTableColumnsDialogView, @Nonnull final Stage primaryStage, @Nonnull final EventBus eventBus) {
        return new ManageTableColumnsDialog(manageTableColumnsDialogView, primaryStage, eventBus);
    }

    @Bean
    @Scope("prototype")
    ManageTableColumnsDialogView manageTableColumnsDialogView(@Nonnull final ManageTableColumnsDialogViewModel viewModel, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new ManageTableColumnsDialogView(viewModel, fxmlLoaderFactory);
    }

    @Bean
    @Scope("prototype")
    ManageTableColumnsDialogViewModel manageTableColumnsDialogViewModel(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new ManageTableColumnsDialogViewModel(batScopeConfigManager.getTableConfigsManager());
    }
}
