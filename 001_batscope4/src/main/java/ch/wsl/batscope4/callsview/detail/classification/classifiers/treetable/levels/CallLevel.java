/*
 * Row contract for the classifier tree table: a display name and a confidence.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels;

public interface CallLevel {

  String getName();

  double getConfidence();

}
