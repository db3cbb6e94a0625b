/*
 * Helpers for Spring JDBC named parameters: one turns a list of parameter sources into an array,
 * and the other adds map entries only for non-null values.
 */
package ch.wsl.batscope4.util.db;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public final class DbParameterUtils {

    private static final SqlParameterSource[] template = new SqlParameterSource[0];

    private DbParameterUtils() {};

    public static SqlParameterSource[] toSqlParameterSourceArray(@Nonnull final List<SqlParameterSource> sqlParameterSources) {
        // The shared empty array only fixes the element type; toArray allocates a right-sized
        // array when the list is not empty.
        return sqlParameterSources.toArray(template);
    }

    public static void putIfNotNull(@Nullable final Object value, @Nonnull final String columnName, @Nonnull final Map<String, Object> parameters) {
        if (value != null) {
            parameters.put(columnName, value);
        }
    }
}
