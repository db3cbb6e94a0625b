/*
 * Holds a classifier system's name and classifier short name as two immutable strings, both set
 * once by the constructor.
 */
package ch.wsl.batscope4.callsview.call.classification.system;

import javax.annotation.Nonnull;

/**
 * A classifier system, by name and classifier short name, that was used earlier on some sequences
 * and is replaced by a newer one.
 */
public final class OldClassifierSystem {

    private final String name;

    private final String classifierShortName;

    /**
     * Stores both arguments as given and does not check them.
     */
    public OldClassifierSystem(@Nonnull final String name, @Nonnull final String classifierShortName) {
        this.name = name;
        this.classifierShortName = classifierShortName;
    }

}
