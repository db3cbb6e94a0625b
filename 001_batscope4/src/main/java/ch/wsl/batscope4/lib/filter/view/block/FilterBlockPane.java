/*
 * Shows one filter block as a vertical stack of filter-chain views joined by "OR" labels.
 * addFilterChainView asks the factory for a new view and gives it a listener: when the view
 * creates a filter, the listener appends an "OR" label and a fresh empty view, and when the view
 * is deleted, it removes that view and the child after it. addFilterBlock loads a model block by
 * appending each of its chains to the last view, so at least one view must already exist. The
 * entity should be set before views are added, because each new view receives it once at creation.
 */
package ch.wsl.batscope4.lib.filter.view.block;

import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.view.FilterEvent;
import ch.wsl.batscope4.lib.filter.view.FilterViewStateChangeListener;
import ch.wsl.batscope4.lib.filter.view.single.FilterChainView;
import ch.wsl.batscope4.lib.filter.view.single.FilterChainViewFactory;
import ch.wsl.batscope4.main.filter.common.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public class FilterBlockPane extends VBox {

    /**
     * Holds only the chain views, in order. The children also hold "OR" labels and possibly the
     * fixed-block label, so an index in this list is not a child index.
     */
    private final List<FilterChainView> filterChainView = new ArrayList<>();

    private final FilterChainViewFactory singleFilterViewFactory;

    /**
     * Outer listener that is told when the first chain gets a filter and when a deletion leaves at
     * most one view; it may be null.
     */
    private FilterViewStateChangeListener changeListener;

    private Entity entity;

    private boolean isFixed;

    private Label lastOrLbl;

    public FilterBlockPane(@Nonnull final FilterChainViewFactory singleFilterViewFactory) {
        this.singleFilterViewFactory = singleFilterViewFactory;
        getStyleClass().add("filter-block-pane");
        setAlignment(Pos.CENTER_LEFT);
    }

    public final void addFilterChainView() {
        final FilterChainView filterView = singleFilterViewFactory.newFilterChainView();
        filterView.setStartEntity(entity);
        filterView.setFilterViewStateChangedListener(new FilterViewStateChangeListener() {
            @Override
            public void deleteAction(final Node view) {
                final FilterChainView tmp = (FilterChainView) view;
                // Children run view, "OR", view, so the child after a view is the label that was
                // added when it created a filter. For example, with [v1, OR, v2], deleting v1
                // removes OR and then v1, which leaves [v2].
                final int index = getChildren().indexOf(tmp);
                if (getChildren().size() > index + 1) {
                    getChildren().remove(index + 1);
                }
                getChildren().remove(index);
                filterChainView.remove(tmp);

                // If two views remain, or no outer listener is set, only a condition change is
                // fired. Otherwise, when one or no view is left, the outer listener is asked to
                // delete this whole block. For example, deleting one of two views leaves size 1
                // and hands this pane to deleteAction.
                if (filterChainView.size() > 1 || changeListener == null) {
                    fireEvent(new FilterEvent(FilterEvent.conditionChanged));
                } else {
                    changeListener.deleteAction(FilterBlockPane.this);
                }
            }


            @Override
            public void filterCreatedAction() {
                // Only a filter created while the block holds a single view is reported outward.
                if (filterChainView.size() == 1 && changeListener != null) {
                    changeListener.filterCreatedAction();
                }

                lastOrLbl = new Label("OR");
                lastOrLbl.getStyleClass().add("and-or-label");
                getChildren().add(lastOrLbl);

                // The new view gets its own listener of this kind, so each created filter keeps
                // appending a trailing empty view.
                addFilterChainView();
            }

        });
        filterChainView.add(filterView);
        getChildren().add(filterView);
    }


    public final void setEntity(@Nonnull final Entity entity) {
        this.entity = entity;
    }

    public FilterViewStateChangeListener getFilterViewStateChangeListener() {
        return changeListener;
    }

    public void setFilterViewStateChangeListener(final FilterViewStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public final void addFilterBlock(@Nonnull final FilterBlock filterBlock) {
        // A fixed block gets its label and style class before its chains are loaded.
        if (filterBlock.isFixed()) fixFilterBlockPane();
        final List<FilterChain> filterChainList = filterBlock.getFilterChainList();
        for (final FilterChain filterChain : filterChainList) {
            addFilterChainView(filterChain);
        }
    }

    private void fixFilterBlockPane() {
        isFixed = true;
        final Label fixedFilterBlockLabel = new Label("Automatically generated block.");
        fixedFilterBlockLabel.getStyleClass().add("fixed-filter-block-label");
        getChildren().add(fixedFilterBlockLabel);
        getStyleClass().add("fixed-filter-block");
    }

    private void addFilterChainView(@Nonnull final FilterChain chain) {
        // Every chain goes into the last view; this throws IndexOutOfBoundsException if no view
        // was added yet.
        filterChainView.get(filterChainView.size() - 1).addToChain(chain);
    }

    public final List<FilterChain> getFilterChainList() {
        // Empty chains, such as the trailing empty view, are left out.
        return filterChainView.stream()
            .map(FilterChainView::getChain)
            .filter(chain -> !chain.isEmpty())
            .collect(Collectors.toList());
    }

    public boolean isOnlyEmptyField() {
        // True only for a single view whose chain has no tail.
        return filterChainView.size() == 1 && !filterChainView.get(0).getChain().hasTail();
    }

    public void requestFocus() {
        // Focuses the last view, which is normally the empty one waiting for input.
        filterChainView.get(filterChainView.size() - 1).requestFocus();
    }

    public final boolean isFixed() {
        return isFixed;
    }

}
