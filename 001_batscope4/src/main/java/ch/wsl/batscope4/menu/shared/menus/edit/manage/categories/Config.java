/*
 * Defines the category-management dialog beans in prototype scope, so each request builds a new
 * dialog with its own view and view model instead of sharing one instance. Spring resolves the
 * chain dialog, view, view model, CategoryRepository. The primary Stage is passed in as the
 * dialog's owner window.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.categories;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    @Bean
    @Scope(scopeName = "prototype")
    ManageCategoriesDialog manageCategoriesDialog(
            @Nonnull final ManageCategoriesDialogView manageCategoriesDialogView,
            @Nonnull final Stage primaryStage,
            @Nonnull final EventBus eventBus
    ) {
        return new ManageCategoriesDialog(
                manageCategoriesDialogView,
                primaryStage,
                eventBus
        );
    }

    @Bean
    @Scope(scopeName = "prototype")
    ManageCategoriesDialogView manageCategoriesDialogView(
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory,
            @Nonnull final ManageCategoriesDialogViewModel viewModel
    ) {
        return new ManageCategoriesDialogView(
                viewModel,
                fxmlLoaderFactory
        );
    }

    /**
     * The view model only needs the repository. The view reaches the repository through it to
     * create, rename and delete categories.
     */
    @Bean
    @Scope(scopeName = "prototype")
    ManageCategoriesDialogViewModel manageCategoriesDialogViewModel(
            @Nonnull final CategoryRepository categoryRepository
    ) {
        return new ManageCategoriesDialogViewModel(
                categoryRepository
        );
    }
}
