/*
 * Builds SQLite data sources opened read-only, with the read-only flag set both in the
 * SQLiteConfig and on the data source itself.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence;

import java.nio.file.Path;

import javax.annotation.Nonnull;

import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteDataSource;

final class SqliteDataSourceFactory {
    private SqliteDataSourceFactory() {
    }

    static SQLiteDataSource newDataSource(@Nonnull final Path sqliteFilePath) {
        final SQLiteConfig config = createSQLiteConfig();
        return createSQLiteDataSource(config, sqliteFilePath);
    }

    private static SQLiteConfig createSQLiteConfig() {
        final SQLiteConfig config = new SQLiteConfig();
        config.setReadOnly(true);
        return config;
    }

    private static SQLiteDataSource createSQLiteDataSource(@Nonnull final SQLiteConfig config, @Nonnull final Path filePath) {
        final SQLiteDataSource sqliteds = new SQLiteDataSource(config);
        // The given path is treated as a directory, and the database file sits below it. For
        // example, /data/project yields
        // jdbc:sqlite:/data/project/Contents/Resources/BatScope/BatScope.bds; a relative path is
        // made absolute first.
        final String url = String.format("jdbc:sqlite:%s/Contents/Resources/BatScope/BatScope.bds", filePath.toAbsolutePath());
        sqliteds.setUrl(url);
        sqliteds.setReadOnly(true);
        return sqliteds;
    }
}
