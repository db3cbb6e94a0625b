/*
 * Keeps an in-memory map of all categories keyed by database id, filled from the DAO on
 * construction and refilled on a RefreshCategoryRepositoryEvent. Adding and removing go to the
 * database first and then to the map. Each add, remove and refresh posts a RefreshCategoriesEvent,
 * so views such as SequenceCategoriesVBox can rebuild their menus. Links between categories and
 * sequences go straight to the DAO and never touch the map.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshCategoryRepositoryEvent;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.events.RefreshCategoriesEvent;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * This class controls the collection of categories that stands in an 1:1
 * relationship with the categories table of the database. Furthermore, it
 * provides access to the "sequences_categories" database table.
 */
public final class CategoryRepository {

    private final Map<Integer, Category> categories;

    private final CategoryDao dao;
    private final EventBus eventBus;


    public CategoryRepository(@Nonnull final CategoryDao categoryDao,
                              @Nonnull final EventBus eventBus) {
        categories = new HashMap<>(25);

        this.eventBus = eventBus;
        dao = categoryDao;

        this.eventBus.register(this);

        loadCategories();
    }


    private static boolean isCategoryNameEquals(@Nonnull final String categoryName, @Nonnull final Category category) {
        return Objects.equals(category.nameProperty().getValue(), categoryName);
    }


    private void loadCategories() {
        final Set<Category> tmp = dao.getAllCategories();
        for (final Category category : tmp) {
            categories.put(category.getId(), category);
        }
    }


    @Subscribe
    public void recordRefreshCategoryRepositoryEvent(@Nonnull final RefreshCategoryRepositoryEvent event) {
        // Clearing first drops categories that were deleted elsewhere, which a reload alone would
        // leave in the map; the event then tells views to rebuild.
        categories.clear();
        loadCategories();

        eventBus.post(new RefreshCategoriesEvent());
    }


    /**
     * Returns a read-only copy, so later additions or removals do not show up in a set already
     * handed out.
     */
    public Set<Category> collect() {
        return Collections.unmodifiableSet(new HashSet<>(categories.values()));
    }


    public void addCategory(@Nonnull final Category category) {
        // The insert must come first because it sets the generated id, which is the map key;
        // putting the category in the map earlier would file it under the unset id.
        dao.insertCategory(category);
        categories.put(category.getId(), category);

        eventBus.post(new RefreshCategoriesEvent());
    }


    public void remove(@Nonnull final Category category) {
        dao.deleteCategory(category);
        categories.remove(category.getId());

        eventBus.post(new RefreshCategoriesEvent());
    }


    public Category getCategory(final int categoryId) {
        return categories.get(categoryId);
    }


    /**
     * Scans every category and returns the first whose name matches exactly, or null when none
     * does.
     */
    public Category getCategoryByName(@Nonnull final String categoryName) {
        final Optional<Category> categoryOptional = categories.values().stream()
                .filter(category -> isCategoryNameEquals(categoryName, category))
                .findFirst();
        return categoryOptional.orElse(null);
    }


    /**
     * Only the link row is written; the caller must also update the sequence's own category list,
     * as SequenceCategoriesVBox does before calling.
     */
    public void addToSequenceInDatabaseOnly(@Nonnull final Category category, @Nonnull final Sequence sequence) {
        dao.insertCategoryToSequence(sequence.getId(), category);
    }


    void removeFromSequenceInDatabaseOnly(@Nonnull final Category category, @Nonnull final Sequence sequence) {
        dao.deleteCategoryFromSequence(sequence.getId(), category);
    }


    public void removeAllCategoriesFromSequenceInDatabaseOnly(@Nonnull final Sequence sequence) {
        dao.deleteAllCategoriesFromSequence(sequence.getId());
    }


    public Set<Long> getReferencedSequenceIds(@Nonnull final Category category) {
        return dao.getReferencedSequenceIds(category.getId());
    }


    /**
     * Writes the current name only; the map already holds this same instance, so it needs no
     * update, and no event is posted.
     */
    public void persistChanges(@Nonnull final Category category) {
        dao.updateCategory(category);
    }

}
