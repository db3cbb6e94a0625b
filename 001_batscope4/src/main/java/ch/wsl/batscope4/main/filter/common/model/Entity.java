package ch.wsl.batscope4.main.filter.common.model;

import javax.annotation.Nonnull;

/**
 * JAXB binds this enum by constant name, because it has no XmlEnumValue overrides. Renaming a
 * constant breaks existing XML that uses it, such as localEntity="SEQUENCE_VERIFICATION".
 */
public enum Entity {
    /**
     * Four entries have an empty id column and TAXON has an empty join column. Callers of those
     * getters must handle an empty string.
     */
    COLLECTION("COLLECTION", "collections", "collections_id", "collections_id"), PROJECT("PROJECT", "projects",
            "projects_id", "projects_id"), SEQUENCE("SEQUENCE", "sequences_v", "sequences_id",
                    "sequences_id"), SEQUENCE_AUTO_CLASSIFICATION("SEQUENCE AUTO CLASSIFICATION",
                            "sequences_auto_classifications", "sequences_id", ""), SEQUENCE_VERIFICATION(
                                    "SEQUENCE VERIFICATION", "sequences_verifications", "sequences_id",
                                    ""), SEQUENCE_CATEGORY("SEQUENCE CATEGORY", "sequences_categories", "sequences_id",
                                            ""), CALL("CALL", "calls_v", "sequences_id", "calls_id"),
    /**
     * CALL_AUTO_CLASSIFICATION joins on calls_id, while CALL joins on sequences_id and orders by
     * calls_id.
     */
    CALL_AUTO_CLASSIFICATION("CALL AUTO CLASSIFICATION", "calls_auto_classifications", "calls_id",
            ""), CATEGORY("CATEGORY", "categories", "categories_id",
                    "categories_id"), TAXON("TAXON", "taxons", "", "taxons_ordpath"),
    COMMUNITY("COMMUNITY", "communities", "communities_id", "communities_id");

    private final String displayName;
    private final String joinColumn;
    private final String sqlTableName;
    private final String idColumn;

    /**
     * The parameter order is display name, table, join column, id column. This differs from the
     * field order, so swapped arguments silently mislabel SQL columns.
     */
    Entity(@Nonnull final String displayName, @Nonnull final String sqlTableName, @Nonnull final String joinColumn,
            @Nonnull final String idColumn) {
        this.displayName = displayName;
        this.sqlTableName = sqlTableName;
        this.joinColumn = joinColumn;
        this.idColumn = idColumn;
    }

    /**
     * @return the name of the SQL table/view corresponding to the entity
     */
    public final String getSqlTableName() {
        return sqlTableName;
    }

    /**
     * @return Entity name to be displayed in the GUI
     */
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * @return the name of the foreign key column to join on the main sequence / call table
     */
    public final String getJoinColumn() {
        return joinColumn;
    }

    /**
     * @return the name of the id column of the entity table/view used in order clauses
     */
    public final String getIdColumn() {
        return idColumn;
    }

}
