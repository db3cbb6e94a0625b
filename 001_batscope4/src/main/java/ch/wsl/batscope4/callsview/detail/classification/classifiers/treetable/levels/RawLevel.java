/*
 * Tree-table row for a call type that reads the type's name once at construction and keeps the
 * given confidence unchanged.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels;

import ch.wsl.batscope4.main.taxonomy.CallType;

import javax.annotation.Nonnull;

public final class RawLevel implements CallLevel {

  private final double confidence;
  private final String name;

  public RawLevel(@Nonnull final CallType callType, final double confidence) {
    this.name = callType.getName();
    this.confidence = confidence;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public double getConfidence() {
    return confidence;
  }

}
