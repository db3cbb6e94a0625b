package ch.wsl.batscope4.sequencesview.detail.sequence.processing.classifiers;

import ch.wsl.batscope4.sequencesview.detail.sequence.processing.SystemItem;

import javax.annotation.Nonnull;

/**
 * {@link SystemItem} implementation for classifier systems.
 */
public final class ClassifierSystemItem extends SystemItem {

    private final    String category;

    /**
     * Creates a new {@code ClassifierSystemItem} instance.
     *
     * @param key      The key of the system parameter.
     * @param value    The value of the system parameter.
     * @param category The category of the classifier system which use this parameter.
     */
    public ClassifierSystemItem(@Nonnull final String key, @Nonnull final String value,
                                @Nonnull final String category) {
        super(key, value);
        // Replaces the base "Parameters" category, so the sheet groups parameters per classifier
        // system under labels such as "name - method".
        this.category = category;

    }

    @Override
    public String getCategory() {
        return category;
    }
}
