/*
 * Converts split-pane divider positions between the JAXB DividerConfigs list and a
 * DividerConfigManager. Loading only stores each name/position pair as pending inside the manager;
 * a position reaches the UI when the matching property is registered. Saving walks the manager's
 * registered properties and writes one entry per id with its current value.
 */
package ch.wsl.batscope4.lib.config.divider;

import ch.wsl.batscope4.lib.config.jaxb.model.DividerConfig;
import ch.wsl.batscope4.lib.config.jaxb.model.DividerConfigs;

import java.util.List;
import java.util.Map;

import javafx.beans.property.DoubleProperty;

import javax.annotation.Nonnull;

/** Stateless utility class to create a {@link DividerConfigManager} instance from different sources. */
public final class DividerConfigFactory {

  /** Default constructor declared private to avoid instantiation of this stateless class. */
  private DividerConfigFactory() {

  }

  /**
   * Create, initialize and return a new {@link DividerConfigManager} instance initialized from a JAXB model instance.
   *
   * @return a new {@link DividerConfigManager} instance.
   * @throws NullPointerException
   *           if given {@link DividerConfigs} instance is null.
   */
  public static DividerConfigManager newDividerConfigManager(@Nonnull final DividerConfigs dividerConfigs) {
    final DividerConfigManager manager = new DividerConfigManager();
    // Entries with the same name overwrite each other, so the last one in the list wins.
    dividerConfigs.getDividerConfig().forEach(manager::addDividerPosition);
    return manager;
  }

  /**
   * Create and return an new {@link DividerConfigs} instance initialized with a given {@link DividerConfigManager}
   * instance.
   *
   * @return a new {@link DividerConfigs} instance.
   * @throws NullPointerException
   *           if given {@link DividerConfigManager} instance is null.
   */
  public static DividerConfigs newDividerConfigs(@Nonnull final DividerConfigManager dividerConfigManager) {

    final DividerConfigs dividerConfigs = new DividerConfigs();

    final List<DividerConfig> dividerConfigList = dividerConfigs.getDividerConfig();

    final Map<String, DoubleProperty> tmp = dividerConfigManager.getDividerPositions();
    // Only registered ids are written, so a position that was loaded but never registered is not
    // carried into the new configuration. Entry order follows the hash map and is not fixed.
    tmp.forEach((id, positionProperty) -> {

      final DividerConfig dividerConfig = new DividerConfig();
      dividerConfig.setName(id);
      dividerConfig.setPosition(positionProperty.get());
      dividerConfigList.add(dividerConfig);

    });

    return dividerConfigs;
  }

}
