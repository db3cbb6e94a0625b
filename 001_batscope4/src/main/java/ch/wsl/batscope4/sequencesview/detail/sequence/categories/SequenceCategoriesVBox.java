/*
 * Shows and edits the categories of the currently selected sequence. After FXML loading, a
 * listener on the sequence property points the list view at the new sequence's own category list.
 * It also fills the menu button with the categories not yet assigned, and each menu item adds its
 * category when chosen. Adding or removing a category changes the sequence's list, rebuilds the
 * menu, writes the link through the repository and posts FilteredSequenceDataChangedEvent.
 * Repository changes arrive as RefreshCategoriesEvent and also rebuild the menu.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.dialog.CategoryCreation;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.events.RefreshCategoriesEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.changedevents.FilteredSequenceDataChangedEvent;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceCategoriesVBox extends VBox implements FxmlLoadable {

    private final CategoryRepository categoryRepository;

    private final EventBus eventBus;

    private final SequenceProperty sequenceProperty;

    @FXML
    private ListView<Category> categoriesListView;
    @FXML
    private MenuButton categoriesMenuButton;
    @FXML
    private FontAwesomeIconButton removeCategoryButton;


    SequenceCategoriesVBox(@Nonnull final SequenceProperty sequenceProperty,
                           @Nonnull final CategoryRepository categoryRepository,
                           @Nonnull final EventBus eventBus,
                           @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.eventBus = eventBus;
        this.eventBus.register(this);
        this.categoryRepository = categoryRepository;
        this.sequenceProperty = sequenceProperty;
        // The fields must be assigned before this call, because loading runs initialize, which
        // uses sequenceProperty.
        load(fxmlLoaderFactory);
    }


    /**
     * @param fxmlLoaderFactory the FXML loader factory
     */
    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // This box is passed as both root and controller of its FXML, so the @FXML fields above
        // are injected into this instance.
        final FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getClass());
    }


    @FXML
    private void initialize() {
        // A null selection does nothing, so the view keeps the previous sequence's categories; on
        // each new sequence the bindings are made again, and binding again replaces the earlier
        // binding.
        sequenceProperty.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                final ObservableList<Category> sequenceCategories = newValue.categories();
                initCategoriesListView(sequenceCategories);
                initButtonVisibilities();
                initCategoriesComboBox();
            }
        });
    }


    private void initCategoriesListView(final ObservableList<Category> sequenceCategories) {
        // The list view shares the sequence's list, so adding to or removing from
        // sequence.categories() updates it directly.
        categoriesListView.setItems(sequenceCategories);
    }


    private void initButtonVisibilities() {
        // The menu button is disabled once every category is assigned, and the remove button while
        // no list entry is selected.
        categoriesMenuButton.disableProperty().bind(Bindings.isEmpty(categoriesMenuButton.getItems()));
        removeCategoryButton.disableProperty()
                .bind(categoriesListView.getSelectionModel().selectedItemProperty().isNull());
    }


    private void initCategoriesComboBox() {
        updateComboBoxItems();
    }


    /**
     * Replaces all menu items at once; each item's handler captures its own category.
     */
    private void updateComboBoxItems() {
        final List<Category> selectableCategories = determineSelectableCategories();

        final ObservableList<MenuItem> items = categoriesMenuButton.getItems();
        items.setAll(selectableCategories.stream().map(category -> {
            final MenuItem menuItem = new MenuItem(category.nameProperty().get());
            menuItem.setOnAction(event -> addCategory(category));
            return menuItem;
        }).collect(Collectors.toList()));

        categoriesMenuButton.setText("Categorize as...");
    }


    /**
     * Example: repository categories Bats, Forest and Noise, with a sequence holding Forest, give
     * Bats and Noise. The removal relies on Category equality by name, and the result is sorted by
     * name.
     */
    private List<Category> determineSelectableCategories() {
        final Collection<Category> allCategories = new ArrayList<>(categoryRepository.collect());
        final Collection<Category> sequenceCategories = new HashSet<>(categoriesListView.getItems());
        allCategories.removeAll(sequenceCategories);

        final List<Category> selectableCategories = new ArrayList<>(allCategories);
        Collections.sort(selectableCategories);
        return selectableCategories;
    }


    @Subscribe
    public void recordRefreshCategoriesEvent(@Nonnull final RefreshCategoriesEvent event) {
        // Guava delivers events on the posting thread, while the menu rebuild touches scene nodes,
        // so the rebuild goes through runOnFxApplicationThread.
        PlatformUtils.runOnFxApplicationThread(this::updateComboBoxItems);
    }


    @FXML
    private void onRemoveCategoryButtonAction() {
        final Sequence sequence = sequenceProperty.value();
        if (sequence == null) {
            return;
        }
        final Category category = categoriesListView.getSelectionModel().getSelectedItem();
        // The in-memory list changes first, so the rebuilt menu offers the removed category again;
        // the link row is deleted afterwards.
        sequence.categories().remove(category);
        updateComboBoxItems();
        categoryRepository.removeFromSequenceInDatabaseOnly(category, sequence);

        if (categoriesListView.getItems().isEmpty()) {
            // once the list is empty, hand the focus to the categories menu button
            categoriesMenuButton.requestFocus();
        }

        eventBus.post(new FilteredSequenceDataChangedEvent());
    }


    @FXML
    private void onNewCategoryButtonAction() {
        // The dialog is owned by this view's window; only a category that was actually created is
        // assigned to the sequence.
        final CategoryCreation creation = new CategoryCreation(categoryRepository);
        creation.execute(categoriesListView.getScene().getWindow());
        if (creation.isNewCategoryCreated()) {
            final Category category = creation.getCreatedCategory();
            addCategory(category);
        }
    }


    /**
     * Follows the same order as removal: sequence list, then menu, then link row, then the event.
     * Without a selected sequence nothing changes.
     */
    private void addCategory(@Nonnull final Category category) {
        final Sequence sequence = sequenceProperty.value();
        if (sequence == null) {
            return;
        }
        sequence.categories().add(category);
        updateComboBoxItems();
        categoryRepository.addToSequenceInDatabaseOnly(category, sequence);

        eventBus.post(new FilteredSequenceDataChangedEvent());
    }

}
