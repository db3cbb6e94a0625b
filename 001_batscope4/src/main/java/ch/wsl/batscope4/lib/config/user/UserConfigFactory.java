/*
 * Maps the persisted user settings to a UserConfigManager of JavaFX properties and back. Loading
 * runs one helper per setting, each filling a single property on its own, so their order does not
 * matter. The confidence, verifier and raven sections are read without null checks, while channel,
 * map dialect and sequence playing fall back to defaults. Saving builds every child element and
 * copies property values, leaving a field unset where its property is null.
 */
package ch.wsl.batscope4.lib.config.user;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;
import ch.wsl.batscope4.lib.config.jaxb.model.Channel;
import ch.wsl.batscope4.lib.config.jaxb.model.Confidence;
import ch.wsl.batscope4.lib.config.jaxb.model.MapDialect;
import ch.wsl.batscope4.lib.config.jaxb.model.Raven;
import ch.wsl.batscope4.lib.config.jaxb.model.SequencePlaying;
import ch.wsl.batscope4.lib.config.jaxb.model.UserConfig;
import ch.wsl.batscope4.lib.config.jaxb.model.Verifier;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public final class UserConfigFactory {
  private UserConfigFactory() {
    // Nothing
  }

  public static UserConfigManager newUserConfigManager(@Nonnull final UserConfig userConfig) {
    UserConfigManager manager = new UserConfigManager();
    setRequiredThreshold(manager, userConfig);
    setOptionalChannelSelect(manager, userConfig);
    setOptionalMapDialect(manager, userConfig);
    setRequiredVerifierName(manager, userConfig);
    setOptionalRavenPath(manager, userConfig);
    setOptionalSequencePlayingStrategy(manager, userConfig);
    return manager;
  }

  private static void setRequiredVerifierName(
      @Nonnull final UserConfigManager userConfigManager,
      @Nonnull final UserConfig userConfig) {
    // A missing Verifier element throws NullPointerException; the name itself is copied even when
    // null.
    String verifier = userConfig.getVerifier().getVerifierName();
    userConfigManager.verifierNameProperty().set(verifier);
  }

  private static void setOptionalChannelSelect(
      @Nonnull final UserConfigManager userConfigManager,
      @Nonnull final UserConfig userConfig) {
    // An absent Channel element selects channel "1", but a present one with a blank selection
    // leaves the property at its null default rather than falling back to "1".
    Channel channel = userConfig.getChannel();
    if (channel == null) {
      userConfigManager.channelSelectProperty().set("1");
      return;
    }
    String channelNamed = channel.getChannelSelect();
    if (StringUtils.isNotBlank(channelNamed)) {
      userConfigManager.channelSelectProperty().set(channelNamed);
    }
  }

  private static void setOptionalMapDialect(
      @Nonnull final UserConfigManager userConfigManager,
      @Nonnull final UserConfig userConfig) {
    // An absent MapDialect defaults to "leaflet"; a present element's name is copied as is, even
    // when null or blank.
    MapDialect dialect = userConfig.getMapDialect();
    if (dialect == null) {
      userConfigManager.mapDialectNameProperty().set("leaflet");
      return;
    }
    String selected = userConfig.getMapDialect().getMapDialectName();
    userConfigManager.mapDialectNameProperty().set(selected);
  }

  private static void setRequiredThreshold(
      @Nonnull final UserConfigManager userConfigManager,
      @Nonnull final UserConfig userConfig) {
    // A missing Confidence element throws NullPointerException.
    double threshold = userConfig.getConfidence().getThreshold();
    userConfigManager.confidenceThresholdProperty().set(threshold);
  }

  private static void setOptionalRavenPath(
      @Nonnull final UserConfigManager userConfigManager,
      @Nonnull final UserConfig userConfig) {
    // The Raven element must be present, but its path is optional: the property is set only for a
    // non-blank path that exists on disk at load time, so a path removed since the last save
    // leaves the property null and the next save writes a Raven without a path. A malformed path
    // string makes Paths.get throw InvalidPathException.
    String ravenPath = userConfig.getRaven().getPath();
    if (StringUtils.isNotBlank(ravenPath)) {
      Path p = Paths.get(ravenPath);
      if (Files.exists(p)) {
        userConfigManager.ravenPathProperty().set(p);
      }
    }
  }

  private static void setOptionalSequencePlayingStrategy(
      @Nonnull final UserConfigManager userConfigManager,
      @Nonnull final UserConfig userConfig) {
    SequencePlaying sequencePlaying = userConfig.getSequencePlaying();
    // Falls back to SLOWED both when the element is missing and when it carries no strategy.
    userConfigManager.sequencePlayingStrategyProperty().set(
        sequencePlaying == null || sequencePlaying.getStrategy() == null
            ? SequencePlayingStrategy.SLOWED
            : sequencePlaying.getStrategy());
  }

  public static UserConfig newUserConfig(
      @Nonnull final UserConfigManager userConfigManager) {
    // Every child element is created even when its property is null, so the written config always
    // contains all six sections.
    UserConfig userConfig = new UserConfig();
    userConfig.setConfidence(newConfidence(userConfigManager));
    userConfig.setRaven(newRaven(userConfigManager));
    userConfig.setMapDialect(newMapDialect(userConfigManager));
    userConfig.setChannel(newChannelSelect(userConfigManager));
    userConfig.setVerifier(newVerifier(userConfigManager));
    userConfig.setSequencePlaying(newSequencePlaying(userConfigManager));
    return userConfig;
  }

  private static Confidence newConfidence(
      @Nonnull final UserConfigManager userConfigManager) {
    Confidence confidence = new Confidence();
    confidence.setThreshold(userConfigManager.confidenceThresholdProperty().get());
    return confidence;
  }

  private static Raven newRaven(
      @Nonnull final UserConfigManager userConfigManager) {
    Raven raven = new Raven();
    Path ravenPath = userConfigManager.ravenPathProperty().get();
    // A null path leaves Raven's path unset instead of writing a string form of it.
    if (ravenPath != null) {
      raven.setPath(ravenPath.toString());
    }
    return raven;
  }

  private static Channel newChannelSelect(
      @Nonnull final UserConfigManager userConfigManager) {
    Channel channel = new Channel();
    String selected = userConfigManager.channelSelectProperty().get();
    // An unset channel is written as an empty Channel element, which the loader then treats as
    // present with a blank selection, so the property comes back null rather than "1".
    if (selected != null) {
      channel.setChannelSelect(selected);
    }
    return channel;
  }

  private static MapDialect newMapDialect(
      @Nonnull final UserConfigManager userConfigManager) {
    MapDialect dialect = new MapDialect();
    String selected = userConfigManager.mapDialectNameProperty().get();
    if (selected != null) {
      dialect.setMapDialectName(selected);
    }
    return dialect;
  }

  private static Verifier newVerifier(
      @Nonnull final UserConfigManager userConfigManager) {
    Verifier verifier = new Verifier();
    // Verifier name and strategy are copied without a null check, so a null property value gives
    // an element with a null field.
    verifier.setVerifierName(userConfigManager.verifierNameProperty().get());
    return verifier;
  }

  private static SequencePlaying newSequencePlaying(
      @Nonnull final UserConfigManager userConfigManager) {
    SequencePlaying sequencePlaying = new SequencePlaying();
    sequencePlaying.setStrategy(userConfigManager.sequencePlayingStrategyProperty().get());
    return sequencePlaying;
  }
}
