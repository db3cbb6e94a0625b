/*
 * Spring configuration that wires the filter editing views in a chain: block panes get a
 * chain-view factory, chain views get menu-button and detail-pane factories, and menu buttons get
 * a filter factory. The factory beans are singletons handed the ApplicationContext, while the
 * pane, view and button beans are prototype-scoped, so each lookup builds a new instance.
 */
package ch.wsl.batscope4.lib.filter.view;

import ch.wsl.batscope4.lib.filter.factory.FilterFactory;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPane;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPaneFactory;
import ch.wsl.batscope4.lib.filter.view.menubutton.FilterMenuButton;
import ch.wsl.batscope4.lib.filter.view.menubutton.FilterMenuButtonFactory;
import ch.wsl.batscope4.lib.filter.view.single.FilterChainView;
import ch.wsl.batscope4.lib.filter.view.single.FilterChainViewFactory;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config
{
   /**
    * Singleton that receives the whole application context rather than individual beans.
    */
   @Bean
   FilterBlockPaneFactory filterBlockPaneFactory(@Nonnull final ApplicationContext context)
   {
      return new FilterBlockPaneFactory(context);
   }


   /**
    * Prototype scope means every request for a FilterBlockPane constructs a separate node, so
    * several blocks on screen never share one JavaFX node.
    */
   @Bean
   @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
   FilterBlockPane filterBlockPane(final @Nonnull FilterChainViewFactory filterChainViewFactory)
   {
      return new FilterBlockPane(filterChainViewFactory);
   }


   @Bean
   FilterChainViewFactory filterChainViewFactory(@Nonnull final ApplicationContext context)
   {
      return new FilterChainViewFactory(context);
   }


   /**
    * Prototype scope gives each chain its own view, while the two factories injected here are the
    * singletons declared in this class.
    */
   @Bean
   @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
   FilterChainView filterChainView(final @Nonnull FilterMenuButtonFactory filterMenuButtonFactory,
                                   @Nonnull final FilterDetailPaneFactory filterDetailPaneFactory)
   {
      return new FilterChainView(filterMenuButtonFactory, filterDetailPaneFactory);
   }


   @Bean
   FilterMenuButtonFactory filterMenuButtonFactory(@Nonnull final ApplicationContext context)
   {
      return new FilterMenuButtonFactory(context);
   }


   /**
    * The only factory here built from concrete dependencies: the taxon, category, community and
    * species-set repositories plus the shared event bus.
    */
   @Bean
   FilterDetailPaneFactory filterDetailPaneFactory(final @Nonnull TaxonRepository taxonRepository,
                                                   final @Nonnull CategoryRepository categoryRepository,
                                                   final @Nonnull CommunityRepository communityRepository,
                                                   final @Nonnull SpeciesSetRepository speciesSetRepository,
                                                   final @Nonnull EventBus eventBus)
   {
      return new FilterDetailPaneFactory(taxonRepository, categoryRepository, communityRepository, speciesSetRepository, eventBus);
   }


   /**
    * Prototype, so each requested menu button is a new instance; FilterFactory is its only
    * dependency.
    */
   @Bean
   @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
   FilterMenuButton filterMenuButton(@Nonnull final FilterFactory filterFactory)
   {
      return new FilterMenuButton(filterFactory);
   }
}
