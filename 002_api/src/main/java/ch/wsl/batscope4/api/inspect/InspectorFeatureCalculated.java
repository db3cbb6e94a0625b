package ch.wsl.batscope4.api.inspect;

import javax.annotation.Nonnull;

/**
 * Used to create indizes for inspections dependent on other inspection features.
 */
public enum InspectorFeatureCalculated {
    /**
     * The label equals the constant name. SNR is not a key in InspectorFeature.featureNameMapping.
     */
    SNR("SNR");

    private final String name;

    InspectorFeatureCalculated(@Nonnull String Name) {
        this.name = Name;
    }

    public String label() {
        return name;
    }
}
