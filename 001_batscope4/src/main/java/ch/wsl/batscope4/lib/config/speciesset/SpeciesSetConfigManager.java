package ch.wsl.batscope4.lib.config.speciesset;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The species set config manager.
 */
public final class SpeciesSetConfigManager {

    /** The active species set identifier property. */
    private final StringProperty activeSpeciesSetIdentifier = new SimpleStringProperty();

    /** The name of the active species set build */
    private final StringProperty activeSpeciesSetBuild = new SimpleStringProperty();

    /** The (pretty) name of the active species set */
    private final StringProperty activeSpeciesSetName = new SimpleStringProperty();

    /**
     * Gets the active species set identifier property.
     *
     * @return the active species set identifier property
     */
    public StringProperty activeSpeciesSetIdentifierProperty() {
        // Returns the live property, so setting or binding it changes what newSpeciesSetConfig
        // writes out.
        return activeSpeciesSetIdentifier;
    }

    /**
     * Gets the active species set build property
     *
     * @return the active species set build property
     */
    public StringProperty activeSpeciesSetBuildProperty() {
        // Starts null and is not carried into SpeciesSetConfig by SpeciesSetConfigFactory.
        return activeSpeciesSetBuild;
    }

    /**
     * Gets the active species set name property
     *
     * @return the active species set name property
     */
    public StringProperty activeSpeciesSetNameProperty() {
        // Like the build property, this starts null and is never saved.
        return activeSpeciesSetName;
    }
}
