/*
 * Tracks split-pane divider positions by id. Values read from storage wait in one map until a
 * property with the same id is registered; that property then receives the value and is kept in
 * the other map for saving.
 */
package ch.wsl.batscope4.lib.config.divider;

import ch.wsl.batscope4.lib.config.jaxb.model.DividerConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.DoubleProperty;

import javax.annotation.Nonnull;

/**
 * A class that manages the dividing bars or split panes of the main application single window that are configurable
 * and must be persisted through the users runs of the application.
 * <p>
 * Each object of this class references a dividing bar position value through a JavaFX {@link DoubleProperty}.
 */
public final class DividerConfigManager {

  private final Map<String, DoubleProperty> dividerPositionProperties = new HashMap<>(30);

  private final Map<String, Double> savedDividerPositions = new HashMap<>(30);

  public void addDividerPosition(@Nonnull final DividerConfig dividerConfig) {
    this.savedDividerPositions.put(dividerConfig.getName(), dividerConfig.getPosition());
  }

  public void registerDividerPositionProperty(@Nonnull final String id, @Nonnull final DoubleProperty doubleProperty) {

    this.dividerPositionProperties.put(id, doubleProperty);

    // The pending value is applied once and then removed, so registering the same id again keeps
    // the property's current position; a new property under an existing id replaces the old one.
    if (this.savedDividerPositions.containsKey(id)) {
      doubleProperty.set(this.savedDividerPositions.get(id));
      this.savedDividerPositions.remove(id);
    }
  }

  public Map<String, DoubleProperty> getDividerPositions() {
    // Read-only view over the live map, so later registrations show through it.
    return Collections.unmodifiableMap(this.dividerPositionProperties);
  }

}
