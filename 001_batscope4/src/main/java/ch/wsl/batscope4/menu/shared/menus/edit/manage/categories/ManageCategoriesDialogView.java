/*
 * Category list editor embedded in the manage-categories dialog. It loads its layout from FXML
 * with itself as root and fills the list from the view model. It binds button states to the list
 * selection and to a UniqueNameValidator over the rename field. Create, rename and delete go
 * straight to the CategoryRepository and then reload the list from the view model.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.categories;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.dialog.CategoryCreation;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import ch.wsl.batscope4.util.validation.UniqueNameValidator;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

final class ManageCategoriesDialogView extends VBox {

    /**
     * Holds the names that the validator checks new names against; refreshCategoriesListView fills
     * it.
     */
    private final ObservableSet<String> existingCategoryNames = FXCollections.observableSet();
    private final ManageCategoriesDialogViewModel viewModel;

    @FXML
    private FontAwesomeIconButton deleteCategoryButton;
    @FXML
    private FontAwesomeIconButton editCategoryButton;
    @FXML
    private HBox editCategoryHBox;
    @FXML
    private ListView<Category> categoriesListView;
    @FXML
    private Label nameStatusLabel;
    @FXML
    private TextField newCategoryNameTextField;
    @FXML
    private FontAwesomeIconButton saveNewCategoryNameButton;
    private UniqueNameValidator uniqueNameValidator;

    ManageCategoriesDialogView(
            @Nonnull final ManageCategoriesDialogViewModel viewModel,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory
    ) {
        this.viewModel = viewModel;
        // viewModel is set before loading because initialize, which is called during loading,
        // reads the categories through it.
        FXMLLoaders.loadRoot(fxmlLoaderFactory.newFxmlLoader(), this);
    }

    @FXML
    private void initialize() {
        // The validator is created first because bind reads its validity state.
        uniqueNameValidator = new UniqueNameValidator(newCategoryNameTextField.textProperty(), existingCategoryNames);
        refreshCategoriesListView();

        bind();
    }

    private void bind() {
        final ReadOnlyObjectProperty<Category> tmp = categoriesListView.getSelectionModel().selectedItemProperty();
        deleteCategoryButton.disableProperty().bind(tmp.isNull());
        editCategoryButton.disableProperty().bind(tmp.isNull());
        saveNewCategoryNameButton.disableProperty().bind(uniqueNameValidator.isValid().not());
        // The status label shows whenever saving is disabled, that is, while the typed name is not
        // valid.
        nameStatusLabel.visibleProperty().bind(saveNewCategoryNameButton.disableProperty());
    }

    private void refreshCategoriesListView() {
        final List<Category> categories = viewModel.getCategories();
        // setAll replaces the list contents, so repeated refreshes do not duplicate entries.
        categoriesListView.getItems().setAll(categories);
        final Set<String> existingNames = categories.stream()
                .map(category -> category.nameProperty().get())
                .collect(Collectors.toSet());
        existingCategoryNames.addAll(existingNames);
    }

    @FXML
    private void onNewCategoryButtonAction() {
        final CategoryCreation creation = new CategoryCreation(viewModel.getCategoryRepository());
        creation.execute(categoriesListView.getScene().getWindow());
        // The list is reloaded only when the creation dialog reports that a category was actually
        // created.
        if (creation.isNewCategoryCreated()) {
            refreshCategoriesListView();
        }
    }

    @FXML
    private void onEditCategoryButtonAction() {
        // Unlocks the rename row. The edit button is disabled when nothing is selected, so a
        // category is selected at this point.
        editCategoryHBox.setDisable(false);
    }

    @FXML
    private void onSaveNewCategoryNameButton() {
        final Category category = categoriesListView.getSelectionModel().selectedItemProperty().get();
        final String newCategoryName = newCategoryNameTextField.getText();
        // Renames the selected category object in place, then persists it before the list reload
        // reads the categories back from the view model.
        category.nameProperty().set(newCategoryName);
        viewModel.getCategoryRepository().persistChanges(category);
        // Clearing the field and locking the row ends the rename, so the next rename starts with
        // an empty field.
        resetEditCategoryHBox();
        refreshCategoriesListView();
    }

    private void resetEditCategoryHBox() {
        editCategoryHBox.setDisable(true);
        newCategoryNameTextField.clear();
    }

    @FXML
    private void onCancelNewCategoryNameButton() {
        resetEditCategoryHBox();
    }

    @FXML
    private void onDeleteCategoryButtonAction() {
        final Category category = categoriesListView.getSelectionModel().selectedItemProperty().get();
        final CategoryRepository categoryRepository = viewModel.getCategoryRepository();

        // Building the deletion looks up which sequences still reference the category.
        final CategoryDeletion categoryDeletion = new CategoryDeletion(category, categoryRepository);

        if (categoryDeletion.canDelete()) {
            categoryDeletion.delete();
            refreshCategoriesListView();
        } else {
            // The alert is owned by this view's window and lists the referencing sequence IDs;
            // nothing is removed.
            categoryDeletion.showErrorAlert(categoriesListView.getScene().getWindow());
        }
    }
}
