/*
 * Opens the new-category dialog and, if the user confirms, adds a category with the entered name
 * to the repository and keeps it. The dialog's view model is seeded with the categories the
 * repository holds now, so names can be checked against them. Callers must run execute before
 * asking getCreatedCategory or isNewCategoryCreated for the result.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories.dialog;

import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;

import java.util.Optional;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class CategoryCreation {

    private final CategoryRepository repository;
    /**
     * Stays null until a dialog is confirmed, and is set only after addCategory has returned.
     */
    private Category newCategory;

    public CategoryCreation(@Nonnull final CategoryRepository repository) {
        this.repository = repository;
    }

    public void execute(@Nonnull final Window owner) {
        NewCategoryDialogView view = new NewCategoryDialogView(owner);
        NewCategoryDialogViewModel viewModel = createViewModel();
        Optional<NewCategoryDialogViewModel> result = view.open(viewModel);
        // The result is empty when the dialog is cancelled or closed, and then nothing is added.
        result.ifPresent(this::createCategory);
    }

    private NewCategoryDialogViewModel createViewModel() {
        return new NewCategoryDialogViewModel(repository.collect());
    }

    public Category getCreatedCategory() {
        return newCategory;
    }

    public boolean isNewCategoryCreated() {
        return newCategory != null;
    }

    private void createCategory(@Nonnull final NewCategoryDialogViewModel newCategoryDialogViewModel) {
        String name = newCategoryDialogViewModel.categoryNameProperty().get();
        Category category = new Category(name);

        repository.addCategory(category);

        newCategory = category;
    }
}
