/*
 * Numerical filter pane that edits Long values through LongUnitSpinnerValueFactory; the operator
 * choice, the spinner wiring and the listener calls come from NumericalFilterDetailPane.
 */
package ch.wsl.batscope4.lib.filter.view.detail.numerical;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.util.gui.spinners.LongUnitSpinnerValueFactory;

import javax.annotation.Nonnull;

public final class LongFilterDetailPane extends NumericalFilterDetailPane<Long> {
  public LongFilterDetailPane() {
    super(new LongUnitSpinnerValueFactory(0L, Long.MAX_VALUE, 0L));
  }

  /**
   * Accepts only a Long, so an Integer holding the same number throws IllegalArgumentException.
   */
  @Override
  public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
    if (value instanceof Long) {
      setOperationChoiceBox(operator);
      setSpinnerValue((Long) value);
    } else {
      throw new IllegalArgumentException("Assigned a non-Long value to a LongFilterDetailPane");
    }
  }
}
