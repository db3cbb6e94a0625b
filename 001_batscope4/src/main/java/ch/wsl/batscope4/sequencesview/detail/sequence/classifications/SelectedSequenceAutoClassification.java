/*
 * The concrete auto-classification property, used as a Spring bean.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications;

public final class SelectedSequenceAutoClassification extends AbstractSequenceAutoClassificationProperty {
}
