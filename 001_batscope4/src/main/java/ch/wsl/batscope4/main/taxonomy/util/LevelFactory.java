/*
 * Maps an ORDPATH string to its taxonomic level by counting dots. Zero through four dots cover
 * root down to species.
 */
package ch.wsl.batscope4.main.taxonomy.util;

import ch.wsl.batscope4.main.taxonomy.Level;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public final class LevelFactory {

    private LevelFactory() { }

    /**
     * The level depends only on depth, not on the digits. For example, "1.3.2" has two dots and
     * gives FAMILY.
     */
    public static Level ofOrdpath(@Nonnull final String ordpath) {
        int count = StringUtils.countMatches(ordpath, ".");
        // Count dots
        //
        // 1             = 0 dots (root)
        // |-1.1         = 1 dot
        //   |-1.1.2     = 2 dots
        //     |-1.1.2.1 = 3 dots
        //       |-1.1.2.1.3 = 4 dots
        switch (count) {
            case 0:
                return Level.ROOT;
            case 1:
                return Level.ORDER;
            case 2:
                return Level.FAMILY;
            case 3:
                return Level.GENUS;
            case 4:
                return Level.SPECIES;
            // A path with five or more dots is deeper than species and is rejected with
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Wrong ORDPATH: " + ordpath);
        }
    }

}
