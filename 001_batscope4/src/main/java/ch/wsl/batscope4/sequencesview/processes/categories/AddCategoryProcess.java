/*
 * Offers the "Add Category" sequence process in the CATEGORY group. Its argument view fills a
 * combo box with the repository's categories, sorted by their natural order, and reloads it on
 * each RefreshCategoriesEvent from the event bus. The view binds the outer
 * selectedCategoryProperty to the combo box selection. createSequenceProcessTask reads that
 * property when it is called and passes it to a new task from the factory, so the choice must be
 * made before the task is created. The view can also restore and save its state as a one-element
 * list holding the category name.
 */
package ch.wsl.batscope4.sequencesview.processes.categories;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryListCellFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.events.RefreshCategoriesEvent;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class AddCategoryProcess implements SequenceProcess {
    private final AddCategoryProcessArgumentView argumentView;
    private final SequenceProcessTaskFactory factory;
    /**
     * Bound one-way to the combo box selection in the view's constructor, so it only mirrors the
     * selection and holds null while nothing is chosen.
     */
    private final ObjectProperty<Category> selectedCategoryProperty = new SimpleObjectProperty<>();


    AddCategoryProcess(@Nonnull final SequenceProcessTaskFactory factory,
                       @Nonnull final CategoryRepository categoryRepository,
                       @Nonnull final EventBus eventBus) {
        this.factory = factory;
        // The view is a non-static inner class so its constructor can bind this instance's
        // selectedCategoryProperty.
        this.argumentView = new AddCategoryProcessArgumentView(categoryRepository, eventBus);
    }

    @Override
    public AddCategoryProcessTask createSequenceProcessTask() {
        final AddCategoryProcessTask task = this.factory.newAddCategoryProcessTask();
        // The category is stored in the task now; changing the combo box afterwards does not
        // affect this task.
        task.setCategory(this.selectedCategoryProperty.get());
        return task;
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.CATEGORY;
    }

    @Override
    public AddCategoryProcessArgumentView getProcessArgumentView() {
        return this.argumentView;
    }

    @Override
    public String getName() {
        return "Add Category";
    }

    private final class AddCategoryProcessArgumentView implements ProcessArgumentView {
        private final ComboBox<Category> categoriesComboBox = new ComboBox<>();
        private final CategoryRepository categoryRepository;

        AddCategoryProcessArgumentView(@Nonnull final CategoryRepository categoryRepository,
                                       @Nonnull final EventBus eventBus) {
            this.categoryRepository = categoryRepository;
            // Registering lets recordRefreshCategoriesEvent reload the items whenever a
            // RefreshCategoriesEvent is posted on this bus.
            eventBus.register(this);

            // The button cell and the dropdown cells both use CategoryListCell, so the chosen
            // value and the list entries render alike.
            this.categoriesComboBox.setButtonCell(new CategoryListCellFactory.CategoryListCell());
            this.categoriesComboBox.setCellFactory(listView -> new CategoryListCellFactory.CategoryListCell());
            this.updateCategoryComboBoxItems();

            // From here on, selectedCategoryProperty follows the combo box selection, including
            // null when the selection is cleared.
            AddCategoryProcess.this.selectedCategoryProperty.bind(this.categoriesComboBox.getSelectionModel().selectedItemProperty());
        }

        private void updateCategoryComboBoxItems() {
            this.loadCategoriesIntoComboBox();
            // An empty repository disables the box and shows a "none available" prompt; with
            // nothing selectable, valid() stays false.
            if (this.categoriesComboBox.getItems().isEmpty()) {
                this.categoriesComboBox.setDisable(true);
                this.categoriesComboBox.setPromptText("No category available");
            } else {
                this.categoriesComboBox.setDisable(false);
                this.categoriesComboBox.setPromptText("Please select a category");
            }
        }

        private void loadCategoriesIntoComboBox() {
            final List<Category> categories = loadCategories(this.categoryRepository);
            this.categoriesComboBox.setItems(FXCollections.observableArrayList(categories));
        }

        /**
         * Copies the repository set into a list sized to match and sorts it by Category's natural
         * ordering. It returns that list unmodifiable, and FXCollections then gives the combo box
         * its own observable copy.
         */
        private List<Category> loadCategories(@Nonnull final CategoryRepository categoryRepository) {
            final Set<Category> tmp = categoryRepository.collect();
            final List<Category> categories = new ArrayList<>(tmp.size());
            categories.addAll(tmp);
            Collections.sort(categories);
            return Collections.unmodifiableList(categories);
        }

        @Subscribe
        public void recordRefreshCategoriesEvent(@Nonnull final RefreshCategoriesEvent event) {
            this.updateCategoryComboBoxItems();
        }

        @Override
        public BooleanBinding valid() {
            // The binding tracks the selection live, so callers observing it see true only while a
            // category is chosen.
            return AddCategoryProcess.this.selectedCategoryProperty.isNotNull();
        }

        @Override
        public HBox getHBox() {
            // Each call builds a new HBox but reuses the same combo box. A JavaFX node can have
            // only one parent, so the combo box moves out of any row returned earlier.
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            hBox.setSpacing(10d);
            final Label categoryLabel = new Label("Category:");
            hBox.getChildren().setAll(categoryLabel, this.categoriesComboBox);
            return hBox;
        }

        @Override
        public void reset() {
            // Clears the selection first and then reloads the items, leaving the box with no
            // category chosen.
            this.categoriesComboBox.getSelectionModel().clearSelection();
            this.loadCategoriesIntoComboBox();
        }

        @Override
        public void configure(
                @Nonnull final List<String> processArguments) {
            // An empty argument list leaves the current selection as it is.
            if (processArguments.isEmpty()) return;
            final String categoryName = processArguments.get(0);
            Category category = this.categoryRepository.getCategoryByName(categoryName);
            // An unknown name is created and added to the repository so a saved configuration
            // still resolves. For example, ["Feeding"] with no such category adds "Feeding" and
            // then selects it.
            if (category == null) {
                category = new Category(categoryName);
                this.categoryRepository.addCategory(category);
            }
            this.categoriesComboBox.getSelectionModel().select(category);
        }

        @Override
        public List<String> getConfiguration() {
            // Returns the selected category's name as a one-element list, the same shape configure
            // reads back. It needs a category to be selected.
            return Collections.singletonList(AddCategoryProcess.this.selectedCategoryProperty.getValue().nameProperty().get());
        }
    }
}
