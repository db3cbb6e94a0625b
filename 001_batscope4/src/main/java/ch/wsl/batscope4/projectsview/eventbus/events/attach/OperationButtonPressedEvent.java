package ch.wsl.batscope4.projectsview.eventbus.events.attach;

import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperation;

import javax.annotation.Nonnull;

/**
 * Raised when one of the row-operation buttons of the Projects View
 * tool bar is pressed. Carries the chosen {@link RowOperation}.
 */
public final class OperationButtonPressedEvent {

    /**
     * The same instance is configured and then asked for its task, so its state carries between
     * those calls.
     */
    private final RowOperation rowOperation;

    public OperationButtonPressedEvent(@Nonnull final RowOperation rowOperation) {
        this.rowOperation = rowOperation;
    }

    public RowOperation getRowOperation() {
        return rowOperation;
    }
}
