/*
 * Base for the horizontal panes that edit one filter condition. Subclasses report their current
 * operator and value through ConditionChangedListener. Setting the listener calls notifyListener
 * at once, so the listener receives the pane's current state immediately.
 */
package ch.wsl.batscope4.lib.filter.view.detail;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class FilterDetailPane extends HBox {

    /**
     * Null until setConditionChangedListener is called, so subclasses check it before notifying.
     */
    protected ConditionChangedListener conditionChangedListener;

    public FilterDetailPane() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(2);
    }

    public final void setConditionChangedListener(@Nonnull final ConditionChangedListener conditionChangedListener) {
        this.conditionChangedListener = conditionChangedListener;
        notifyListener();
    }

    public abstract void notifyListener();

    /**
     * Fills the pane's controls from an operator and value; the subclasses shown then notify the
     * listener.
     */
    public abstract void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue);

    public abstract void setFocus();

    public interface ConditionChangedListener {
        /**
         * The condition may be null; orNull is passed as given by the subclass.
         */
        void conditionChanged(@Nonnull final Operator operator, @Nullable final Object condition, final boolean orNull);
    }

}
