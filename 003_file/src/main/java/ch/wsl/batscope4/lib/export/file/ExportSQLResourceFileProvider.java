/*
 * Supplies the URL of the SQL resource that ExportHandler loads as its export statement.
 */
package ch.wsl.batscope4.lib.export.file;

import java.net.URL;

@FunctionalInterface
public interface ExportSQLResourceFileProvider {
	URL provideSQLResourceFile();
}
