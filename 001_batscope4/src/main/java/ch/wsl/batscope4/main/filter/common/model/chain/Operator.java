/*
 * Pairs each filter comparison with the symbol shown to users and the SQL operator written into
 * filter queries.
 */
package ch.wsl.batscope4.main.filter.common.model.chain;

import javax.annotation.Nonnull;

public enum Operator {
    /**
     * Display and SQL text differ for some constants, e.g. UNEQUAL shows the ≠ sign but emits <>,
     * and LTREE emits <@.
     */
    EQUAL("=", "="), UNEQUAL("\u2260", "<>"), GREATER(">", ">"), GREATEREQUAL("\u2265", ">="), LESS("<", "<"),
    LESSOREQUAL("\u2264", "<="), REGEX("~", "~"), LTREE("equal or descendant of", "<@"), IN("IN", "IN");

    private final String displayName;
    private final String sqlOperator;

    Operator(@Nonnull final String displayName, @Nonnull final String sqlOperator) {
        this.displayName = displayName;
        this.sqlOperator = sqlOperator;
    }

    /**
     * String conversion yields the display symbol, not the constant name.
     */
    @Override
    public final String toString() {
        return displayName;
    }

    /**
     * @return the SQL operator used for filter queries
     */
    public final String getSqlOperator() {
        return sqlOperator;
    }
}
