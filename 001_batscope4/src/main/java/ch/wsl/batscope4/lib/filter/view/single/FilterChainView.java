/*
 * Row view for building one filter chain, made of a label naming the chain so far, a menu button
 * for the next step and, once the chain has a tail, a detail pane for its condition.
 * setStartEntity fills the menu. A menu pick reaches addToChain, which extends the chain, swaps
 * the menu for the detail pane and writes condition edits back into the chain, firing
 * conditionChanged events. The optional state listener is told when a filter is created and when
 * the row should be deleted.
 */
package ch.wsl.batscope4.lib.filter.view.single;

import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.lib.filter.view.FilterEvent;
import ch.wsl.batscope4.lib.filter.view.FilterViewStateChangeListener;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPaneFactory;
import ch.wsl.batscope4.lib.filter.view.menubutton.FilterMenuButton;
import ch.wsl.batscope4.lib.filter.view.menubutton.FilterMenuButtonFactory;
import ch.wsl.batscope4.main.filter.common.model.Entity;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public class FilterChainView extends HBox {
    private FilterChain chain = new FilterChain();
    private final FilterMenuButton filterMenuButton;
    private final Button deleteButton;
    private final Label filterNameLabel;

    private FilterViewStateChangeListener filterViewStateChangedListener;

    private FilterDetailPane detailPn;

    private final FilterDetailPaneFactory filterDetailPaneFactory;

    private Entity startEntity;

    public FilterChainView(@Nonnull FilterMenuButtonFactory filterTextFieldFactory,
                           @Nonnull FilterDetailPaneFactory filterDetailPaneFactory) {
        super();

        deleteButton = new Button();
        filterNameLabel = new Label();

        this.filterDetailPaneFactory = filterDetailPaneFactory;

        getStyleClass().add("single-filter-view");

        setAlignment(Pos.CENTER_LEFT);
        setSpacing(2);

        filterMenuButton = filterTextFieldFactory.newFilterMenuButton();

        deleteButton.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.CLOSE));
        // A complete chain removes the whole view, otherwise the selection is reset
        deleteButton.setOnAction(event -> {
            // A chain with a tail is a finished filter, so the listener removes the whole row. A
            // chain without one is reset to empty and its menu rebuilt from startEntity.
            if (chain.hasTail()) {
                if (filterViewStateChangedListener != null) {
                    filterViewStateChangedListener.deleteAction(this);
                }
            } else{
                chain = new FilterChain();
                filterNameLabel.setGraphic(null);
                filterMenuButton.setEntity(startEntity);

                getChildren().remove(deleteButton);
            }
        });

        filterNameLabel.getStyleClass().add("filter-name");
        getChildren().add(filterNameLabel);

        filterMenuButton.setChainSelectedHandler(this::addToChain);

        getChildren().add(filterMenuButton);
    }

    public final void addToChain(@Nonnull FilterChain chainToBeAdded){
        // A fixed step marks the whole chain fixed. Fixed steps add no delete button.
        if (chainToBeAdded.isFixed()) {
            chain.fix();
        }
        chain.addToChain(chainToBeAdded);
        filterNameLabel.setGraphic(chain.getFullNameLabelHBox(startEntity));

        if (chain.hasTail()) {
            // The menu button is not needed once the chain has a tail. Removing the delete button
            // and re-adding it keeps it after the detail pane.
            getChildren().remove(filterMenuButton);
            getChildren().remove(deleteButton);

            // The cast requires that the last option of a tail-completing step is a
            // PropertyFilterOption.
            detailPn = filterDetailPaneFactory.createFilterDetailPane((PropertyFilterOption)chainToBeAdded.getLastOption());
            getChildren().add(detailPn);
            if (!chainToBeAdded.isFixed()) {
                getChildren().add(deleteButton);
            }

            // Installed before setCondition below, so that a preloaded condition is also written
            // into the chain. A null value updates the chain without firing conditionChanged.
            detailPn.setConditionChangedListener((newOperator, newValue, newNotValue) -> {
                chain.setCondition(newOperator, newValue, newNotValue);

                if (newValue != null) {
                    fireEvent(new FilterEvent(FilterEvent.conditionChanged));
                }
            });

            detailPn.setFocus();

            if (chainToBeAdded.hasCondition()) {
                detailPn.setCondition(chainToBeAdded.getOperator(), chainToBeAdded.getValue(), chainToBeAdded.isNotValue());
            }

            if (filterViewStateChangedListener != null && !chainToBeAdded.isFixed()) {
                filterViewStateChangedListener.filterCreatedAction();
            }
        }
        // Covers steps that do not complete the chain. The contains check avoids adding the button
        // twice, which JavaFX rejects.
        if (!getChildren().contains(deleteButton) && !chainToBeAdded.isFixed()) {
            getChildren().add(deleteButton);
        }
    }

    public void setStartEntity(@Nonnull Entity startEntity) {
        this.startEntity = startEntity;

        // The menu is rebuilt only while the chain is empty, so a partly built chain keeps its
        // current menu. The label is refreshed either way.
        if (chain.isEmpty()) {
            filterMenuButton.setEntity(startEntity);
        }

        filterNameLabel.setGraphic(chain.getFullNameLabelHBox(startEntity));
    }

    public FilterChain getChain() {
        return chain;
    }

    public void setFilterViewStateChangedListener(FilterViewStateChangeListener listener) {
        this.filterViewStateChangedListener = listener;
    }

}
