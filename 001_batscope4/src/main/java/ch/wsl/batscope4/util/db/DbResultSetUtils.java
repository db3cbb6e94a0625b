/*
 * Runs the callback only if the last column read from the ResultSet was not SQL NULL, so call it
 * right after the getter.
 */
package ch.wsl.batscope4.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Nonnull;

public abstract class DbResultSetUtils {

    private DbResultSetUtils() {}

    public static void setIfNotNull(@Nonnull final Runnable runnable, @Nonnull final ResultSet rs) throws SQLException {
        if (!rs.wasNull()) {
            runnable.run();
        }
    }
}
