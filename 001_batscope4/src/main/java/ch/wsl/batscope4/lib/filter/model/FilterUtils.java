/*
 * Static helpers that render filter values as SQL literals and build qualified column expressions
 * from a property option and the chain of key options that leads to it. The column's table comes
 * from the last key option's remote entity, or from the property's own local entity when the chain
 * is empty. That last key option may also add a prefix. Each value is cast to the Java type that
 * matches the option's type, so a mismatched value fails with ClassCastException.
 */
package ch.wsl.batscope4.lib.filter.model;

import ch.wsl.batscope4.lib.filter.model.chain.KeyFilterOption;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.detail.map.community.Community;
import ch.wsl.batscope4.sequencesview.detail.map.province.ProvinceRepositoryFacade;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;

import java.time.chrono.ChronoLocalDate;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public final class FilterUtils {
    private FilterUtils() {
    }

    private static final Pattern APOSTROPHE_ESCAPE_PATTERN = Pattern.compile("'");
    private static final Pattern BACKSLASH_ESCAPE_PATTERN = Pattern.compile("\\\\");


    /**
     * STRING uses the E'...' escape-string form, so backslashes and apostrophes are escaped with
     * backslashes. TAXON, CATEGORY, COMMUNITY, PROVINCE and BYTEA use standard literals with
     * doubled apostrophes. Numbers and booleans are emitted bare, and dates are quoted as
     * yyyy-MM-dd. Example: the STRING a'b\c gives E'a\'b\\c', and the ordpath x'y gives 'x''y'.
     */
    public static String constructSqlValue(@Nonnull final PropertyFilterOption propertyFilterOption, @Nonnull final Object value) {
        final var type = propertyFilterOption.getType();
        return switch (type) {
            case LONG -> Long.toString((Long) value);
            case INTEGER, BITMASK -> Integer.toString((Integer) value);
            case DOUBLE -> Double.toString((Double) value);
            case STRING -> String.format("E'%s'", escape((CharSequence) value));
            case BOOLEAN -> Boolean.toString((Boolean) value);
            case DATE -> String.format("'%s'", formatChronoLocalDate((ChronoLocalDate) value));
            case TAXON -> toSqlString(((Taxon) value).getOrdpath());
            case CATEGORY -> toSqlString(((Category)value).nameProperty().get());
            case COMMUNITY -> toSqlString(((Community)value).getName());
            case PROVINCE -> toSqlString(((ProvinceRepositoryFacade.Province)value).getName());
            case BYTEA -> toSqlString((String) value);
            // CUSTOM values are raw SQL expressions
            case CUSTOM -> "(" + value + ")";
            default -> throw new IllegalArgumentException("Unknown PropertyFilterType: " + type);
        };
    }

    private static String formatChronoLocalDate(@Nonnull final ChronoLocalDate value) {
        return value.format(BatScopeDateTimeFormatterFactory.new_yyyy_MM_dd_Formatter());
    }

    /**
     * Backslashes must be doubled before apostrophes are escaped. In the reverse order, a' would
     * first become a\', and doubling would then turn it into a\\', leaving the apostrophe
     * unescaped.
     */
    private static String escape(@Nonnull final CharSequence value) {
        final var tmp = escapeBackslashes(value);
        return escapeApostrophes(tmp);
    }

    private static String escapeApostrophes(@Nonnull final CharSequence value) {
        // A backslash is special in a replacement string, so this Java literal writes one
        // backslash followed by an apostrophe for each match.
        return APOSTROPHE_ESCAPE_PATTERN.matcher(value).replaceAll("\\\\'");
    }

    private static String escapeBackslashes(@Nonnull final CharSequence value) {
        // Writes two literal backslashes for each backslash matched.
        return BACKSLASH_ESCAPE_PATTERN.matcher(value).replaceAll("\\\\\\\\");
    }

    private static String toSqlString(@Nonnull final String value) {
        return String.format("'%s'", value.replace("'", "''"));
    }

    /**
     * Example: table T, column col and function "lower(%s)" give "lower(T.col)". If the last key
     * option has prefix P, the result becomes "T.P lower(T.col)". With an empty chain no prefix is
     * ever added.
     */
    public static String constructSqlColumn(@Nonnull final PropertyFilterOption tail, @Nonnull final List<KeyFilterOption> chain) {
        final var sqlTableName = determineSqlTableName(tail, chain);
        final var sqlFunction = tail.getSqlFunction();

        final String sqlColumn;
        if (StringUtils.isNotBlank(sqlFunction)) {
            sqlColumn = String.format(sqlFunction, String.format("%s.%s", sqlTableName, tail.getSqlName()));
        } else {
            sqlColumn = String.format("%s.%s", sqlTableName, tail.getSqlName());
        }

        if (chain.isEmpty()) {
            return sqlColumn;
        }

        final var option = getLastKeyFilterOption(chain);
        if (option.hasSqlPrefix()) {
            return String.format("%s.%s %s", sqlTableName, option.getSqlPrefix(), sqlColumn);
        }
        return sqlColumn;
    }

    private static String determineSqlTableName(@Nonnull final PropertyFilterOption tail, @Nonnull final List<KeyFilterOption> chain) {
        return determineSqlEntity(tail, chain).getSqlTableName();
    }

    /**
     * An empty chain means the property sits directly on its local entity. Otherwise the chain's
     * last key option names the entity whose table holds the column.
     */
    public static Entity determineSqlEntity(@Nonnull final PropertyFilterOption tail, @Nonnull final List<KeyFilterOption> chain) {
        if (chain.isEmpty()) {
            return tail.getLocalEntity();
        }
        final var option = getLastKeyFilterOption(chain);
        return option.getRemoteEntity();
    }

    /**
     * Requires a non-empty chain, since get(-1) would throw IndexOutOfBoundsException. Both
     * callers check isEmpty first.
     */
    private static KeyFilterOption getLastKeyFilterOption(@Nonnull final List<KeyFilterOption> chain) {
        return chain.get(chain.size() - 1);
    }
}
