package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * CRUD database interactions with the "categories" table.
 */
public interface CategoryDao {

    /**
     * Retrieves all categories of the categories table.
     *
     * @return a set of all categories available
     */
    Set<Category> getAllCategories();

    /**
     * Inserts a category into the database. Also writes the generated id into the <code>Category</code>
     * instance provided.
     *
     * @param category the <code>Category</code> to be persisted. NOT <code>null</code>
     */
    void insertCategory(@Nonnull final Category category);

    /**
     * Updates the data of the given category to the database. This is only about its name.
     *
     * @param category the category to be updated. NOT <code>null</code>
     */
    void updateCategory(@Nonnull final Category category);

    /**
     * Deletes the given category completely from the "categories" table.
     *
     * @param category the category to delete from the database. NOT <code>null</code>
     */
    void deleteCategory(@Nonnull final Category category);

    /**
     * Deletes a category from a single sequence, i.e. from the "sequences_categories" table.
     *
     * @param sequenceId the DB ID of the sequence the category should be removed from
     * @param category   the category to delete from the sequence. NOT <code>null</code>
     */
    void deleteCategoryFromSequence(final long sequenceId, @Nonnull final Category category);

    /**
     * Inserts a single relation category-sequence into the relation table "sequences_categories".
     *
     * @param sequenceId the DB ID of the sequence to which the <code>category</code> is added
     * @param category   the category to add to the sequence with ID <code>sequenceId</code>
     */
    void insertCategoryToSequence(final long sequenceId, @Nonnull final Category category);

    /**
     * Deletes all categories from the given sequence.
     *
     * @param sequenceId the DB ID of the sequence of which all categories should be removed
     */
    void deleteAllCategoriesFromSequence(final long sequenceId);

    /**
     * Determines all sequence IDs that are connected to the given category.
     *
     * @param categoryId the category ID for which the linked sequence IDs should be determined
     * @return a set of all linked sequence IDs
     */
    Set<Long> getReferencedSequenceIds(final int categoryId);

}
