/*
 * Shows a NOT check box and a combo box of categories, and reports the chosen category to the
 * condition listener as an equality condition. Items come from the CategoryRepository, sorted, and
 * are reloaded whenever a RefreshCategoriesEvent is posted on the Guava EventBus that the pane
 * registers with. Choosing an item fires a filterConfirmed FilterEvent and then notifies the
 * listener, and toggling NOT notifies it too. The combo box is filled before the check box is set
 * up, because the check box's state depends on whether any items exist.
 */
package ch.wsl.batscope4.lib.filter.view.detail.choice;

import ch.wsl.batscope4.lib.filter.view.FilterEvent;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryListCellFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.events.RefreshCategoriesEvent;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

import javax.annotation.Nonnull;

public final class CategoryFilterDetailPane extends FilterDetailPane {

    private final ComboBox<Category> comboBox = new ComboBox<>();
    private final CheckBox notChkBx = new CheckBox("NOT");
    private final CategoryRepository repository;

    public CategoryFilterDetailPane(@Nonnull final CategoryRepository repository, @Nonnull final EventBus eventBus) {
        // Registering makes recordRefreshCategoriesEvent receive each RefreshCategoriesEvent
        // posted on this bus.
        eventBus.register(this);
        this.repository = repository;
        initComboBox();
        initCheckBox();
        getChildren().add(notChkBx);
        getChildren().add(comboBox);
    }

    private void initComboBox() {
        final double prefWidth = 150;
        comboBox.setPrefWidth(prefWidth);
        comboBox.setButtonCell(new CategoryListCellFactory.CategoryListCell());
        comboBox.setCellFactory(listView -> new CategoryListCellFactory.CategoryListCell());
        // A selection first fires filterConfirmed up the scene graph, then passes the new value to
        // the listener.
        comboBox.setOnAction(event -> {
            fireEvent(new FilterEvent(FilterEvent.filterConfirmed));
            notifyListener();
        });
        refreshComboBoxItems();
    }

    private void refreshComboBoxItems() {
        // The list is sorted on a fresh copy, in Category's natural order, so the repository's own
        // collection is left unchanged.
        final List<Category> collect = new ArrayList<>(repository.collect());
        Collections.sort(collect);
        comboBox.getItems().setAll(collect);

        // With no categories the box is disabled and shows a hint; a later refresh that finds
        // items enables it again.
        if(comboBox.getItems().isEmpty()) {
            comboBox.setPromptText("No items available");
            comboBox.setDisable(true);
        } else {
            comboBox.setPromptText("Select an item");
            comboBox.setDisable(false);
        }
    }


    @Override
    public void notifyListener() {
        if (conditionChangedListener != null) {
            // The operator is always EQUAL, and the value is null while nothing is selected.
            conditionChangedListener.conditionChanged(Operator.EQUAL, comboBox.getValue(), notChkBx.isSelected());
        }
    }

    @Override
    public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
        // The operator argument is ignored, since this pane only expresses equality.
        if(value instanceof Category) {
            comboBox.getSelectionModel().select((Category) value);
            notChkBx.selectedProperty().set(notValue);
            notifyListener();
        } else {
            throw new IllegalArgumentException("Assigned a non-Category value to a CategoryFilterDetailPane");
        }
    }

    @Override
    public void setFocus() {
        comboBox.requestFocus();
    }

    private void initCheckBox() {
        notChkBx.getStyleClass().add("not-check-box");
        // The check box's enabled state and its listener are decided only here, from the items
        // loaded at construction; later refreshes do not change them.
        if(comboBox.getItems().isEmpty()) {
            notChkBx.setDisable(true);
        } else {
            notChkBx.selectedProperty().addListener((observable, oldValue, newValue) -> notifyListener());
            notChkBx.setDisable(false);
        }
    }

    @Subscribe
    public void recordRefreshCategoriesEvent(@Nonnull final RefreshCategoriesEvent event) {
        refreshComboBoxItems();
    }
}
