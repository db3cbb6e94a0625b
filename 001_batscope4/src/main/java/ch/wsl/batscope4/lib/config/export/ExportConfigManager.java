/*
 * Holds the directory used for exports; the field is null until setExportDestinationPath is
 * called.
 */
package ch.wsl.batscope4.lib.config.export;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * A class that manages the export path that must be initialized at the application's startup and persisted when it
 * changes.
 */
public final class ExportConfigManager {

  /**
   * The path to the directory into which files will be exported.
   */
  private Path exportDestinationPath;

  /**
   * Get the path to the directory into which files will be exported.
   *
   * @return the path referenced by the attribute.
   */
  public Path getExportDestinationPath() {
    return this.exportDestinationPath;
  }

  /**
   * Set the path to the directory into which files will be exported.
   *
   * @param exportDestinationPath
   *          the new reference that will be kept by the attribute.
   */
  public void setExportDestinationPath(@Nonnull final Path exportDestinationPath) {
    // Stores the given reference as is; nothing here checks that the path exists or is a
    // directory.
    this.exportDestinationPath = exportDestinationPath;
  }

}
