/*
 * Converts import settings between the JAXB ImportConfig, with its BatScope3 and BatScope4
 * sections, and an ImportConfigManager. Loading gives both sources a directory, falling back to
 * the user's home directory when no path is stored, and copies the BatScope4 project id only when
 * one is present. Saving mirrors this: both paths are written as strings, and the project id is
 * written only when the manager holds one.
 */
package ch.wsl.batscope4.lib.config.imprt;

import ch.wsl.batscope4.lib.config.jaxb.model.BatScope3;
import ch.wsl.batscope4.lib.config.jaxb.model.BatScope4;
import ch.wsl.batscope4.lib.config.jaxb.model.ImportConfig;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

/** Stateless utility class to create a {@link ImportConfigManager} instance from different sources. */
public final class ImportConfigFactory {

  /** Default constructor declared private to avoid instantiation of this stateless class. */
  private ImportConfigFactory() {

  }

  /**
   * Create, initialize and return a new {@link ImportConfigManager} instance initialized from a JAXB model instance.
   *
   * @return a new {@link ImportConfigManager} instance.
   * @throws NullPointerException
   *           if given {@link ImportConfig} instance is null.
   */
  public static ImportConfigManager newImportConfigManager(@Nonnull final ImportConfig importConfig) {

    final ImportConfigManager manager = new ImportConfigManager();

    // The home directory is resolved once and shared by both sources as their fallback.
    final Path userHome = Paths.get(System.getProperty("user.home"));
    // Both sections must be present in importConfig; a missing one leads to a NullPointerException
    // when its path is read.
    setBatScope3ImportConfig(manager, importConfig.getBatScope3(), userHome);
    setBatScope4ImportConfig(manager, importConfig.getBatScope4(), userHome);

    return manager;
  }

  private static void setBatScope4ImportConfig(@Nonnull final ImportConfigManager manager,
      @Nonnull final BatScope4 batscope4, @Nonnull final Path userHome) {
    setBatScope4ImportPath(manager, batscope4, userHome);
    setBatScope4ImportProjectId(manager, batscope4);
  }

  private static void setBatScope4ImportProjectId(@Nonnull final ImportConfigManager manager,
      @Nonnull final BatScope4 batscope4) {
    final Integer id = batscope4.getLastImportProjectId();
    // A missing id leaves the manager's id null, which newBatScope4 treats as nothing to save.
    if (id != null) {
      manager.setBatScope4ImportProjectId(id);
    }
  }

  private static void setBatScope4ImportPath(@Nonnull final ImportConfigManager manager,
      @Nonnull final BatScope4 batscope4, @Nonnull final Path userHome) {
    final String tmp = batscope4.getLastImportSourcePath();
    // A blank stored path such as "" falls back to the home directory instead of becoming a
    // relative path.
    final Path path = StringUtils.isNotBlank(tmp) ? Paths.get(tmp) : userHome;
    manager.setBatScope4ImportPath(path);
  }

  private static void setBatScope3ImportConfig(@Nonnull final ImportConfigManager manager,
      @Nonnull final BatScope3 batScope3, @Nonnull final Path userHome) {
    final String batScope3Path = batScope3.getLastImportSourcePath();
    manager.setBatScope3ImportPath(StringUtils.isNotBlank(batScope3Path) ? Paths.get(batScope3Path) : userHome);
  }

  /**
   * Create and return an new {@link ImportConfig} instance initialized with a given {@link ImportConfigManager}
   * instance.
   *
   * @return a new {@link ImportConfig} instance.
   * @throws NullPointerException
   *           if given {@link ImportConfigManager} instance is null.
   */
  public static ImportConfig newImportConfig(@Nonnull final ImportConfigManager importConfigManager) {
    final ImportConfig importConfig = new ImportConfig();
    importConfig.setBatScope3(newBatScope3(importConfigManager));
    importConfig.setBatScope4(newBatScope4(importConfigManager));
    return importConfig;
  }

  private static BatScope4 newBatScope4(@Nonnull final ImportConfigManager importConfigManager) {
    final BatScope4 batscope4 = new BatScope4();
    // Assumes the BatScope4 path was set, as newImportConfigManager always does; toString on an
    // unset path would fail.
    batscope4.setLastImportSourcePath(importConfigManager.getBatScope4ImportPath().toString());
    final Integer batscope4ImportProjectId = importConfigManager.getBatScope4ImportProjectId();
    if (batscope4ImportProjectId != null) {
      batscope4.setLastImportProjectId(batscope4ImportProjectId);
    }
    return batscope4;
  }

  private static BatScope3 newBatScope3(@Nonnull final ImportConfigManager importConfigManager) {
    final BatScope3 batScope3 = new BatScope3();
    // Same assumption for the BatScope3 path, which newImportConfigManager also always sets.
    batScope3.setLastImportSourcePath(importConfigManager.getBatScope3ImportPath().toString());
    return batScope3;
  }

}
