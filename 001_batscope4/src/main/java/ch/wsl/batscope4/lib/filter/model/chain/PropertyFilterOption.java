/*
 * Describes the property test that ends a filter chain: the column (sqlName) of the local entity,
 * an optional SQL function name, its value type, and a fixed flag. The private constructor is
 * reached only through four factories, which cover each pairing of fixed or not with or without a
 * function. Instances are immutable, and equality and hashing take in every field, so two options
 * differ even if only the fixed flag differs.
 */
package ch.wsl.batscope4.lib.filter.model.chain;

import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class PropertyFilterOption extends FilterOption {

    private final String sqlName;
    private final String sqlFunction;    // e.g. use the function "LENGTH" to work on the length of a value
    private final PropertyFilterType type;

    /**
     * Own flag of the option, separate from FilterChain's isFixed; only the factory chosen sets
     * it.
     */
    private final boolean isFixed;

    private PropertyFilterOption(@Nonnull final String name,
                                 @Nonnull final Entity localEntity,
                                 @Nonnull final PropertyFilterType type,
                                 @Nonnull final String sqlName,
                                 @Nullable final String sqlFunction,
                                 final boolean isFixed) {
        super(name, localEntity);
        this.type = type;
        this.sqlName = sqlName;
        this.sqlFunction = sqlFunction;
        this.isFixed = isFixed;
    }

    public static PropertyFilterOption newPropertyFilterOption(@Nonnull final String name,
                                                               @Nonnull final Entity localEntity,
                                                               @Nonnull final PropertyFilterType type,
                                                               @Nonnull final String sqlName) {
        // Passes null for sqlFunction, so getSqlFunction() returns null for options made here.
        return new PropertyFilterOption(name, localEntity, type, sqlName, null, false);
    }

    public static PropertyFilterOption newFixedPropertyFilterOption(@Nonnull final String name,
                                                               @Nonnull final Entity localEntity,
                                                               @Nonnull final PropertyFilterType type,
                                                               @Nonnull final String sqlName) {
        // Same as the non-fixed factory but with the fixed flag set, which also makes the result
        // unequal to it.
        return new PropertyFilterOption(name, localEntity, type, sqlName, null, true);
    }

    public static PropertyFilterOption newFixedPropertyFilterOptionWithSqlFunction(@Nonnull final String name,
                                                                   @Nonnull final Entity localEntity,
                                                                   @Nonnull final PropertyFilterType type,
                                                                   @Nonnull final String sqlName,
                                                                   @Nonnull final String sqlFunction) {
        // Fixed and carrying the given function, which is stored as-is.
        return new PropertyFilterOption(name, localEntity, type, sqlName, sqlFunction, true);
    }

    public static PropertyFilterOption newPropertyFilterOptionWithSqlFunction(@Nonnull final String name,
                                                                               @Nonnull final Entity localEntity,
                                                                               @Nonnull final PropertyFilterType type,
                                                                               @Nonnull final String sqlName,
                                                                               @Nonnull final String sqlFunction) {
        return new PropertyFilterOption(name, localEntity, type, sqlName, sqlFunction, false);
    }

    public String getSqlName() {
        return sqlName;
    }

    /**
     * Null for options built by the two factories without a function.
     */
    public String getSqlFunction() {
        return sqlFunction;
    }

    public PropertyFilterType getType() {
        return type;
    }

    public boolean isFixed() {
        return isFixed;
    }


    @Override
    public int hashCode() {
        // Includes super.hashCode so name and entity count too, matching equals, which also calls
        // super.equals.
        return Objects.hash(super.hashCode(), isFixed, sqlName, sqlFunction, type);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) { return true; }
        if (obj == null || getClass() != obj.getClass()) { return false; }
        // super.equals compares name and local entity.
        if (! super.equals(obj)) { return false; }
        final PropertyFilterOption other = (PropertyFilterOption) obj;
        return isFixed == other.isFixed &&
               Objects.equals(sqlName, other.sqlName) &&
               Objects.equals(sqlFunction, other.sqlFunction) &&
               type == other.type;
    }
}
