/*
 * Converts the last export directory between the JAXB ExportConfig and an ExportConfigManager.
 * Loading always sets a path, falling back to the user's home directory from the user.home system
 * property when none is stored. Saving writes the manager's path as a string.
 */
package ch.wsl.batscope4.lib.config.export;

import ch.wsl.batscope4.lib.config.jaxb.model.ExportConfig;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

/** Stateless utility class to create a {@link ExportConfigManager} instance from different sources. */
public final class ExportConfigFactory {

  /** Default constructor declared private to avoid instantiation of this stateless class. */
  private ExportConfigFactory() {

  }

  /**
   * Create, initialize and return a new {@link ExportConfigManager} instance initialized from a JAXB model instance.
   *
   * @param exportConfig
   *          the JAXB object that contains the configuration for the export destination path.
   * @return a new {@link ExportConfigManager} instance.
   * @throws NullPointerException
   *           if given {@link ExportConfig} instance is null.
   */
  public static ExportConfigManager newExportConfigManager(@Nonnull final ExportConfig exportConfig) {

    final ExportConfigManager manager = new ExportConfigManager();

    final Path userHome = Paths.get(System.getProperty("user.home"));
    setExportDestinationPath(manager, exportConfig, userHome);

    return manager;
  }

  /** Set export destination path into the export config manager instance. */
  private static void setExportDestinationPath(@Nonnull final ExportConfigManager manager,
      @Nonnull final ExportConfig exportConfig, @Nonnull final Path userHome) {
    final String exportDestinationPath = exportConfig.getLastExportDestinationPath();
    // Null, empty and whitespace-only strings all count as blank, so for example "  " gives the
    // home directory, not a relative path.
    final Path tmp = StringUtils.isNotBlank(exportDestinationPath) ? Paths.get(exportDestinationPath) : userHome;
    manager.setExportDestinationPath(tmp);
  }

  /**
   * Create and return an new {@link ExportConfig} instance initialized with a given {@link ExportConfigManager}
   * instance.
   *
   * @return a new {@link ExportConfig} instance.
   * @throws NullPointerException
   *           if given {@link ExportConfigManager} instance is null.
   */
  public static ExportConfig newExportConfig(@Nonnull final ExportConfigManager exportConfigManager) {

    final ExportConfig exportConfig = new ExportConfig();
    // Relies on the manager having a path: one built by newExportConfigManager always has one,
    // while a manager left unset fails here on toString.
    exportConfig.setLastExportDestinationPath(exportConfigManager.getExportDestinationPath().toString());

    return exportConfig;
  }

}
