/*
 * Builds the immutable set of range bases from the taxonomy's optional config section. Each
 * configured entry gets a string id equal to its 1-based position. A NONE range base is then added
 * with the next id, but only if no configured entry already uses that name. A missing config
 * section yields a set holding just NONE, with id "1".
 */
package ch.wsl.batscope4.main.taxonomy.util;

import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.ConfigRangeBase;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Taxonomy;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public final class RangeBaseFactory {

    /**
     * Name used both to create the fallback range base and to detect whether the config already
     * defines it.
     */
    public static final String NONE_RANGE_BASE_NAME = "NONE";

    private RangeBaseFactory() { }

    /**
     * Example: three configured bases get ids "1", "2" and "3", and NONE is added as "4". If the
     * second config entry is itself named NONE, no extra entry is added and NONE keeps id "2".
     */
    public static Set<RangeBase> createRangeBases(@Nonnull final Taxonomy taxonomy) {
        Set<RangeBase> rangeBases = new HashSet<>(10);
        //
        // -- If no ranges specified fallback for empty list.
        //
        List<ConfigRangeBase> configRangeBases = taxonomy.getConfigRangeBases() == null ?
                Collections.emptyList() :
                taxonomy.getConfigRangeBases().getConfigRangeBases();
        for (int i = 0; i < configRangeBases.size(); i++) {
            ConfigRangeBase configRangeBase = configRangeBases.get(i);
            String rangeBaseName = configRangeBase.getName();
            String author = configRangeBase.getAuthor();
            RangeBase rangeBase = createRangeBase(i + 1, rangeBaseName, author);
            rangeBases.add(rangeBase);
        }

        // -- Add `none` range base if not present in config file.
        addNoneRangeBaseIfNotPresent(configRangeBases, rangeBases);

        // -- Unmodifiable.
        return Collections.unmodifiableSet(rangeBases);
    }

    /**
     * Compares names only, against the range bases already built from config. The new id is one
     * past the last configured position.
     */
    private static void addNoneRangeBaseIfNotPresent(
            @Nonnull final Collection<ConfigRangeBase> configRangeBases,
            @Nonnull final Collection<RangeBase> rangeBases) {
        // -- Create none rangeBase.
        RangeBase noneRangeBase = createNoneRangeBase(configRangeBases.size() + 1);
        // -- Check if none rangeBase is present in config.
        if (rangeBases.stream().noneMatch(rangeBase -> noneRangeBase.getName().equals(rangeBase.getName()))) {
            rangeBases.add(noneRangeBase);
        }
    }

    /**
     * The parameter is the id to assign, not a count of range bases.
     */
    private static RangeBase createNoneRangeBase(final int configRangeBases) {
        return createRangeBase(configRangeBases, NONE_RANGE_BASE_NAME, "BatScope4");
    }

    private static RangeBase createRangeBase(
            final int idWithoutSpeciesSetPrefix,
            @Nonnull final String rangeBaseName,
            @Nonnull final String author) {
        return new RangeBase(Integer.toString(idWithoutSpeciesSetPrefix), rangeBaseName, author);
    }

}
