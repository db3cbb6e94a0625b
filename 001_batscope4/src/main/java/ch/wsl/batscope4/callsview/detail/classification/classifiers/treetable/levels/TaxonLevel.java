/*
 * Tree-table row for a taxon that holds the given display name and confidence as passed in; the
 * confidence cell shows a value like 0.5 as "50.00%".
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels;

import javax.annotation.Nonnull;

public final class TaxonLevel implements CallLevel {

  private final double confidence;
  private final String name;

  public TaxonLevel(@Nonnull final String displayName, final double confidence) {
    name = displayName;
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
