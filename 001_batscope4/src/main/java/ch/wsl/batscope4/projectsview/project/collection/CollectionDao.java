package ch.wsl.batscope4.projectsview.project.collection;

import ch.wsl.batscope4.projectsview.project.Project;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Provides access to {@link Collection} relevant data.
 */
public interface CollectionDao {

    /**
     * Inserts a {@link Collection}. The specified collections identifier gets a valid value after calling this method.
     */
    void insertCollection(@Nonnull Collection collection, @Nonnull Project project);

    /**
     * Deletes a {@link Collection}.
     */
    void deleteCollection(@Nonnull Collection collection);

    /**
     * Returns the collections of the project with sequence and call counts filled in.
     */
    Set<Collection> getAllCollections(@Nonnull Project project);

    /**
     * Writes only the selected flag.
     */
    void updateCollection(@Nonnull Collection collection);
}
