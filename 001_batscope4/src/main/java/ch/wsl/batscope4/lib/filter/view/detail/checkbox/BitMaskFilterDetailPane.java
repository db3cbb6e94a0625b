/*
 * Checkbox pane for a bitmask property. A checked box reports "greater than 0" and an unchecked
 * box reports "equal to 0". It is never built fixed, so the box starts checked and editable.
 */
package ch.wsl.batscope4.lib.filter.view.detail.checkbox;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import javax.annotation.Nonnull;

public final class BitMaskFilterDetailPane extends CheckBoxFilterDetailPane {

    public BitMaskFilterDetailPane() {
        super(false);
    }

    @Override
    public void notifyListener() {
        // Does nothing until a listener is set.
        if (conditionChangedListener != null) {
            if (chkBx.isSelected()) {
                conditionChangedListener.conditionChanged(Operator.GREATER, 0, false);
            } else {
                conditionChangedListener.conditionChanged(Operator.EQUAL, 0, false);
            }
        }
    }

    @Override
    public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
        // The checkbox is checked only for the '>' operator; the value is ignored.
        chkBx.selectedProperty().set(operator == Operator.GREATER);
        // Changing the selection already notifies through the base class's property listener, so a
        // real change notifies twice and an unchanged selection notifies once.
        notifyListener();
    }
}
