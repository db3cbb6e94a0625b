/*
 * Declares loading every range base, batch-inserting a set of them, and fetching one by its string
 * id.
 */
package ch.wsl.batscope4.projectsview.project.rangebase;

import ch.wsl.batscope4.main.taxonomy.RangeBase;

import java.util.Set;

import javax.annotation.Nonnull;

public interface RangeBaseDao {

    Set<RangeBase> getAllRangeBases();

    void insertRangeBases(@Nonnull final Set<RangeBase> rangeBases);

    RangeBase getRangeBase(@Nonnull final String rangeBaseId);
}
