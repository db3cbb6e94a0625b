/*
 * Read side of the manage-categories dialog. It wraps a CategoryRepository, hands out sorted
 * copies of its categories and exposes the repository itself for changes.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.categories;

import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gives the manage-categories dialog the categories of the repository.
 */
final class ManageCategoriesDialogViewModel {

    private final CategoryRepository categoryRepository;

    ManageCategoriesDialogViewModel(@Nonnull final CategoryRepository categoryRepository) {
        this.categoryRepository = categoryRepository;
    }

    /**
     * Returns a new list sorted by name on each call, so changing it leaves the repository
     * untouched.
     */
    List<Category> getCategories() {
        final List<Category> categories = new ArrayList<>(categoryRepository.collect());
        // Sorts by Category's natural order; an empty repository gives an empty list.
        Collections.sort(categories);
        return categories;
    }

    /**
     * Returns the repository given to the constructor, so changes made through it appear in the
     * next getCategories call.
     */
    CategoryRepository getCategoryRepository() {
        return categoryRepository;
    }
}
