/*
 * Enum of red list categories, each carrying the description text for display.
 */
package ch.wsl.batscope4.taxonomyview.detail.redlist;

import javax.annotation.Nonnull;

/**
 * Red list categories. The constant names are the values of the switzerland attribute in
 * detail.xml.
 */
public enum RedListStatus {
    /**
     * Declaration order runs EX to NE and then NA, which is the order of values() and of
     * comparisons by ordinal.
     */
    EX("Extinct"),
    EW("Extinct in the Wild"),
    RE("Regionally Extinct"),
    CR("Critically Endangered"),
    EN("Endangered"),
    VU("Vulnerable"),
    NT("Near Threatened"),
    LC("Least Concern"),
    DD("Data Deficient"),
    NE("Not Evaluated"),
    /** Used when a taxon has no red list status. */
    NA("Not Applicable");

    /**
     * Text shown for the category; the constant name is what appears in the data.
     */
    private final String description;

    RedListStatus(@Nonnull final String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
