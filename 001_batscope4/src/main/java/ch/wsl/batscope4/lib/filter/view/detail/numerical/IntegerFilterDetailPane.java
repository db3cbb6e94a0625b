/*
 * Numerical filter pane that edits Integer values through IntegerUnitSpinnerValueFactory; the
 * operator choice, the spinner wiring and the listener calls come from NumericalFilterDetailPane.
 */
package ch.wsl.batscope4.lib.filter.view.detail.numerical;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.util.gui.spinners.IntegerUnitSpinnerValueFactory;

import javax.annotation.Nonnull;

public final class IntegerFilterDetailPane extends NumericalFilterDetailPane<Integer> {

  public IntegerFilterDetailPane() {
    super(new IntegerUnitSpinnerValueFactory(0, Integer.MAX_VALUE, 0));
  }

  /**
   * Accepts only an Integer, so a Long or Double holding the same number throws
   * IllegalArgumentException.
   */
  @Override
  public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
    if (value instanceof Integer) {
      setOperationChoiceBox(operator);
      setSpinnerValue((Integer) value);
    } else {
      throw new IllegalArgumentException("Assigned a non-Integer value to a IntegerFilterDetailPane");
    }
  }
}
