/*
 * Bundles the user settings as observable JavaFX properties so UI controls can bind to them and
 * UserConfigFactory can read and write them. The constructor only creates empty properties, so the
 * threshold starts at 0.0 and every other property at null until the factory fills it. The
 * accessors hand out the same property objects each time, letting callers bind or listen instead
 * of copying values.
 */
package ch.wsl.batscope4.lib.config.user;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;

import java.nio.file.Path;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public final class UserConfigManager {
  private final DoubleProperty confidenceThresholdProperty;
  /**
   * Null means no usable Raven path: the factory leaves it null when the saved path is blank or
   * does not exist on disk.
   */
  private final ObjectProperty<Path> ravenPathProperty;
  private final ObjectProperty<SequencePlayingStrategy> sequencePlayingStrategyProperty;
  private final StringProperty verifierNameProperty;
  private final StringProperty channelSelectProperty;
  private final StringProperty mapDialectNameProperty;

  public UserConfigManager() {
    confidenceThresholdProperty = new SimpleDoubleProperty();
    ravenPathProperty = new SimpleObjectProperty<>();
    sequencePlayingStrategyProperty = new SimpleObjectProperty<>();
    verifierNameProperty = new SimpleStringProperty();
    channelSelectProperty = new SimpleStringProperty();
    mapDialectNameProperty = new SimpleStringProperty();
  }

  public DoubleProperty confidenceThresholdProperty() {
    return confidenceThresholdProperty;
  }

  public StringProperty verifierNameProperty() {
    return verifierNameProperty;
  }

  public StringProperty channelSelectProperty() {
    return channelSelectProperty;
  }

  public StringProperty mapDialectNameProperty() {
    return mapDialectNameProperty;
  }

  public ObjectProperty<Path> ravenPathProperty() {
    return ravenPathProperty;
  }

  public ObjectProperty<SequencePlayingStrategy> sequencePlayingStrategyProperty() {
    return sequencePlayingStrategyProperty;
  }
}
