/*
 * Edits a filter as a flow of block panes joined by AND labels, with filterBlockPanes mirroring
 * the block panes among the children and the last pane kept as a spare for new input. Each
 * conditionChanged event reaching this pane rebuilds the whole Filter and posts it on the event
 * bus, in the event type the subclass creates; setFilter rebuilds the blocks from a model Filter
 * without posting.
 */
package ch.wsl.batscope4.lib.filter.view;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterChangedEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPane;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;

import javax.annotation.Nonnull;

public abstract class FilterPane extends FlowPane
{
   private final        Entity                     entity;
   private final        FilterBlockPaneFactory     filterBlockPaneFactory;
   private final        List<FilterBlockPane>      filterBlockPanes = new ArrayList<>();
   private final        SpeciesSetRepository       speciesSetRepository;
   /**
    * Set only while setFilter rebuilds the blocks, so the intermediate states it passes through
    * post no change events.
    */
   private              boolean                    suppressFilterChangedEvent;


   public FilterPane(@Nonnull final Entity entity, @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory, @Nonnull final EventBus eventBus,
                     @Nonnull final SpeciesSetRepository speciesSetRepository)
   {
      this.filterBlockPaneFactory = filterBlockPaneFactory;
      this.entity = entity;
      this.speciesSetRepository = speciesSetRepository;

      // Catches conditionChanged bubbling up from children as well as those fired on this pane
      // itself; nothing is posted while any non-empty chain still lacks a condition.
      addEventHandler(FilterEvent.conditionChanged, event -> {
         if (!suppressFilterChangedEvent && isFilterPaneInApplicableState())
         {
            final Filter filter = toFilter();
            eventBus.post(createFilterChangedEvent(filter));
         }
      });

      addFilterBlockPane(0);
   }


   private static Label createAndLabel()
   {
      final Label andLabel = new Label("AND");
      andLabel.getStyleClass().add("and-or-label");

      return andLabel;
   }


   /**
    * Returns false at the first non-empty chain without a condition; empty chains and null or
    * empty chain lists all count as applicable.
    */
   private boolean isFilterPaneInApplicableState()
   {
      for (final FilterBlockPane blockPane : filterBlockPanes)
      {
         final List<FilterChain> filterChainList = blockPane.getFilterChainList();

         if ((filterChainList != null) && !filterChainList.isEmpty())
         {
            for (final FilterChain chain : filterChainList)
            {
               if (!chain.isEmpty() && !chain.hasCondition())
               {
                  return false;
               }
            }
         }
      }

      return true;
   }


   private Filter toFilter()
   {
      return new Filter(this.entity, toFilterBlocks(), this.speciesSetRepository);
   }


   /**
    * Blocks whose chain list is null or empty are skipped, and each kept block carries its fixed
    * flag into the model.
    */
   private List<FilterBlock> toFilterBlocks()
   {
      final List<FilterBlock> filterBlocks = new ArrayList<>();

      for (final FilterBlockPane blockPane : filterBlockPanes)
      {
         final List<FilterChain> filterChainList = blockPane.getFilterChainList();

         if ((filterChainList != null) && !filterChainList.isEmpty())
         {
            filterBlocks.add(new FilterBlock(filterChainList, blockPane.isFixed()));
         }
      }

      return filterBlocks;
   }


   protected abstract FilterChangedEvent createFilterChangedEvent(@Nonnull final Filter filter);


   public final void setFilter(@Nonnull final Filter filter)
   {
      // Removing blocks fires conditionChanged, so the flag must be set first or the half-rebuilt
      // filter would be posted.
      suppressFilterChangedEvent = true;
      removeFilterBlockPanes(false);
      addFilterBlocks(filter.getFilterBlocks());
      suppressFilterChangedEvent = false;
   }


   /**
    * Creates a block pane holding one chain view, records it at position in filterBlockPanes and
    * inserts it into the children; addFilterBlocks fills the returned pane.
    */
   private FilterBlockPane addFilterBlockPane(final int position)
   {
      final FilterBlockPane filterBlockPane = filterBlockPaneFactory.newFilterBlockPane();
      filterBlockPane.setEntity(entity);
      filterBlockPane.addFilterChainView();
      filterBlockPanes.add(position, filterBlockPane);
      filterBlockPane.setFilterViewStateChangeListener(new FilterViewStateChangeListener()
      {
         @Override
         public void deleteAction(final Node view)
         {
            deleteBlock((FilterBlockPane)view);
            fireEvent(new FilterEvent(FilterEvent.conditionChanged));
         }


         @Override
         public void filterCreatedAction()
         {
            // Appends a fresh block only when the last block holds more than an empty field, so
            // one spare block stays at the end.
            if (!filterBlockPanes.get(filterBlockPanes.size() - 1).isOnlyEmptyField())
            {
               addFilterBlockPane(filterBlockPanes.size());
            }
         }
      });

      // Block panes sit at even child indices, separated by "AND" labels
      if ((position == 0) && (filterBlockPanes.size() == 1))
      {
         getChildren().add(2 * position, filterBlockPane);
      }
      else if ((position == 0) && (filterBlockPanes.size() > 1))
      {
         getChildren().add(2 * position, filterBlockPane);
         getChildren().add(2 * position + 1, createAndLabel());
      }
      else if (position != 0)
      {
         // Example: with B0 and B1 as children 0 and 2, inserting at position 1 puts the pane at
         // index 1 and then the label at index 1, giving B0, AND, new, AND, B1.
         getChildren().add(2 * position - 1, filterBlockPane);
         getChildren().add(2 * position - 1, createAndLabel());
      }

      return filterBlockPane;
   }


   public final Entity getEntity()
   {
      return this.entity;
   }


   private void addFilterBlocks(@Nonnull final Iterable<FilterBlock> filterBlocks)
   {
      for (final FilterBlock filterBlock : filterBlocks)
      {
         // Inserts before the trailing pane so model order is kept; with only the trailing pane
         // present, the first block goes to position 0 and the next to position 1.
         final FilterBlockPane blockPane = addFilterBlockPane(filterBlockPanes.size() - 1);
         blockPane.addFilterBlock(filterBlock);
      }
   }


   final void removeFilterBlockPanes(final boolean keepFixedFilterBlockPanes)
   {
      final List<FilterBlockPane> toDelete = new ArrayList<>();

      for (int i = 0; i < filterBlockPanes.size(); i++)
      {
         final FilterBlockPane blockPane = filterBlockPanes.get(i);

         // The last block pane is skipped in both modes, so it survives as the spare input block.
         if (i != (filterBlockPanes.size() - 1))
         {
            if (keepFixedFilterBlockPanes)
            {
               if (!blockPane.isFixed())
               {
                  toDelete.add(blockPane);
               }
            }
            else
            {
               toDelete.add(blockPane);
            }
         }
      }

      for (final FilterBlockPane blockPane : toDelete)
      {
         deleteBlock(blockPane);
      }

      if (!toDelete.isEmpty())
      {
         fireEvent(new FilterEvent(FilterEvent.conditionChanged));
      }
   }


   private void deleteBlock(@Nonnull final FilterBlockPane filterBlockPane)
   {
      // Does nothing when one block pane is left, so the pane is never emptied of blocks.
      if (filterBlockPanes.size() > 1)
      {
         // Removes the block pane and the "AND" label following it
         final int index = getChildren().indexOf(filterBlockPane);
         getChildren().remove(index);
         getChildren().remove(index);
         filterBlockPanes.remove(filterBlockPane);
      }
   }


   public void requestFocus()
   {
      filterBlockPanes.get(filterBlockPanes.size() - 1).requestFocus();
   }
}
