/*
 * Tree-table row that carries only a classifier name; its confidence is always -1.0, which the
 * confidence cell shows as blank.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels;

import javax.annotation.Nonnull;

public final class Level implements CallLevel {

  private final String name;

  public Level(@Nonnull final String classifierName) {
    this.name = classifierName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public double getConfidence() {
    return -1.0;
  }

}
