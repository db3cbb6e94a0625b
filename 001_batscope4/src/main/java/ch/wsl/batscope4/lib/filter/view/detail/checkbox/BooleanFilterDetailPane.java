/*
 * Checkbox pane for a boolean property. It always reports EQUAL with the checkbox's selected state
 * as the value.
 */
package ch.wsl.batscope4.lib.filter.view.detail.checkbox;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import javax.annotation.Nonnull;

public class BooleanFilterDetailPane extends CheckBoxFilterDetailPane {

    public BooleanFilterDetailPane(final boolean isFixed) {
        super(isFixed);
    }

    @Override
    public void notifyListener() {
        if (conditionChangedListener != null) {
            conditionChangedListener.conditionChanged(Operator.EQUAL, chkBx.isSelected(), false);
        }
    }

    @Override
    public final void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
        // Only Boolean values are accepted. A String such as "true" throws
        // IllegalArgumentException.
        if (value instanceof Boolean) {
            chkBx.setSelected((Boolean) value);
            // A fixed pane has no selection listener, so this call is its only notification. On an
            // editable pane, a real change notifies twice.
            notifyListener();
        } else {
            throw new IllegalArgumentException("Assigned a non-Boolean value to a CheckBoxFilterDetailPane: " + value);
        }

    }
}
