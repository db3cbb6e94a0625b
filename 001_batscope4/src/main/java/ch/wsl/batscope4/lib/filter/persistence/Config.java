/*
 * Spring configuration that wires the save-filter dialog and the filter persistence layer. The
 * dialog needs a view, the view needs a view model, and the view model needs the repository, which
 * in turn needs the factory that turns stored elements back into filters. The dialog, view and
 * view model beans are prototype-scoped, while the repository and factory are singletons shared by
 * every dialog. The repository is registered on the event bus here so that it can react to refresh
 * events.
 */
package ch.wsl.batscope4.lib.filter.persistence;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.filter.persistence.save.SaveFilterDialog;
import ch.wsl.batscope4.lib.filter.persistence.save.SaveFilterDialogView;
import ch.wsl.batscope4.lib.filter.persistence.save.SaveFilterDialogViewModel;
import ch.wsl.batscope4.lib.filter.persistence.translation.FilterFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.mainview.navigation.NavigationContext;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    /**
     * Prototype scope gives each request a new dialog. Because its view and view model are also
     * prototypes, each dialog gets its own new chain of these.
     */
    @Bean()
    @Scope(scopeName = "prototype")
    SaveFilterDialog saveFilterDialog(@Nonnull final SaveFilterDialogView saveFilterDialogView,
                                      @Nonnull final Stage primaryStage,
                                      @Nonnull final FilterRepository filterRepository,
                                      @Nonnull final NavigationContext navigationContext) {
        return new SaveFilterDialog(saveFilterDialogView, primaryStage, filterRepository, navigationContext);
    }

    @Bean()
    @Scope(scopeName = "prototype")
    SaveFilterDialogView saveFilterDialogView(@Nonnull final SaveFilterDialogViewModel saveFilterDialogViewModel,
                                              @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new SaveFilterDialogView(saveFilterDialogViewModel, fxmlLoaderFactory);
    }

    /**
     * A new view model per view means that the name and overwrite state typed into an earlier
     * dialog do not carry over into the next one.
     */
    @Bean()
    @Scope(scopeName = "prototype")
    SaveFilterDialogViewModel saveFilterDialogViewModel(@Nonnull final FilterRepository filterRepository) {
        return new SaveFilterDialogViewModel(filterRepository);
    }

    /**
     * Default singleton scope gives one repository that every dialog and event subscriber shares.
     * Its constructor already scans the filters directory while the bean is being created.
     */
    @Bean()
    FilterRepository filterRepository(@Nonnull final FilterFactory filterFactory,
                                      @Nonnull final EventBus eventBus,
                                      @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        final FilterRepository filterRepository = new FilterRepository(filterFactory, eventBus, batScopeConfigManager);
        // Registration routes RefreshFilterRepositoryEvent and SpeciesSetChangedEvent to the
        // repository's @Subscribe methods. Without it, the cache would reload only on add and
        // delete.
        eventBus.register(filterRepository);
        return filterRepository;
    }

    /**
     * The factory gets the taxon, category, community and species-set repositories, so that it can
     * resolve the references held in stored filter elements when it rebuilds filters.
     */
    @Bean()
    FilterFactory filterFactory(@Nonnull final TaxonRepository taxonRepository,
                                @Nonnull final CategoryRepository categoryRepository,
                                @Nonnull final CommunityRepository communityRepository,
                                @Nonnull final SpeciesSetRepository speciesSetRepository) {
        return new FilterFactory(taxonRepository, categoryRepository, communityRepository, speciesSetRepository);
    }
}
