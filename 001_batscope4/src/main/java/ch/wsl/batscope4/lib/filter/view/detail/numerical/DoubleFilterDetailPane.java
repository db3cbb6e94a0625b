/*
 * Numerical filter pane for double values, editing them with a spinner that starts at 0.0 and
 * steps by 0.01 across the whole finite double range, negatives included.
 */
package ch.wsl.batscope4.lib.filter.view.detail.numerical;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import javafx.scene.control.SpinnerValueFactory;

import javax.annotation.Nonnull;

public final class DoubleFilterDetailPane extends NumericalFilterDetailPane<Double> {
  public DoubleFilterDetailPane() {
    super(new SpinnerValueFactory.DoubleSpinnerValueFactory(-Double.MAX_VALUE, Double.MAX_VALUE, 0.0, 0.01));
  }

  /**
   * The operator is selected before the value, so the last notification carries both the new
   * operator and the new value when the value changes.
   */
  @Override
  public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
    if (value instanceof Double) {
      setOperationChoiceBox(operator);
      setSpinnerValue((Double) value);
    } else {
      throw new IllegalArgumentException("Assigned a non-Double value to a DoubleFilterDetailPane");
    }
  }
}
