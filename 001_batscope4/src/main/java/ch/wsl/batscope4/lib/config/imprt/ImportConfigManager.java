/*
 * Holds the last import directories for the BatScope3 and BatScope4 sources and the last BatScope4
 * project id; all three start null and change only through the setters.
 */
package ch.wsl.batscope4.lib.config.imprt;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * A class that manages the import source path that must be initialized at the application's startup and persisted when
 * it changes.
 */
public final class ImportConfigManager {

  private Path batScope3ImportPath;

  private Path batscope4ImportPath;

  /**
   * Null marks that no id was stored, and ImportConfigFactory then leaves the id out when saving.
   */
  private Integer batscope4ImportProjectId;

  public Path getBatScope3ImportPath() {
    return this.batScope3ImportPath;
  }

  public void setBatScope3ImportPath(@Nonnull final Path batScope3ImportPath) {
    this.batScope3ImportPath = batScope3ImportPath;
  }

  public Path getBatScope4ImportPath() {
    return this.batscope4ImportPath;
  }

  public void setBatScope4ImportPath(@Nonnull final Path batscope4ImportPath) {
    this.batscope4ImportPath = batscope4ImportPath;
  }

  public Integer getBatScope4ImportProjectId() {
    return this.batscope4ImportProjectId;
  }

  public void setBatScope4ImportProjectId(@Nonnull final Integer batscope4ImportProjectId) {
    this.batscope4ImportProjectId = batscope4ImportProjectId;
  }
}
