/*
 * Top-level task that adds time measurement to its aspect chain, numbers each instance from a
 * shared counter, and reports its lifecycle on the event bus. JavaFX calls running, succeeded,
 * cancelled and failed as the state changes; each updates the message and posts a matching event,
 * and failure first opens a modal error dialog owned by the given window. The batch flag set
 * through setBatchTask travels in the finish events and decides whether view data is refreshed.
 */
package ch.wsl.batscope4.lib.tasks;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshRepositoriesEvent;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshViewDataEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskCancelledEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskFailedEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskRunningEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskSucceededEvent;
import ch.wsl.batscope4.processlogview.log.ExecutionIdentifier;
import ch.wsl.batscope4.util.exceptions.ExceptionPrinter;

import com.google.common.eventbus.EventBus;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public abstract class MainTask extends ContextAwareTask {
    /**
     * Shared by all instances; getAndIncrement gives the first task 0, the next 1 and so on, even
     * when tasks are created on different threads.
     */
    private static final AtomicInteger executionCounter = new AtomicInteger(0);
    private final ExecutionIdentifier executionIdentifier;
    private final Window owner;
    /**
     * False by default; read when the finish events are posted and when refresh events are sent.
     */
    private boolean isBatchTask;

    protected MainTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus, @Nonnull final Window owner) {
        // Time measurement joins the chain before any aspect that buildTask adds later.
        super(taskBuilder.withTimeMeasurement(), eventBus);

        this.executionIdentifier = new ExecutionIdentifier(executionCounter.getAndIncrement());
        this.owner = owner;
    }

    public void setBatchTask(final boolean isBatchTask) {
        this.isBatchTask = isBatchTask;
    }

    @Override
    final protected void running() {
        super.running();
        updateMessage("In progress...");

        this.eventBus.post(new MainTaskRunningEvent(this));
    }

    @Override
    final protected void succeeded() {
        super.succeeded();
        updateMessage("");

        this.eventBus.post(new MainTaskSucceededEvent(this.isBatchTask));
    }

    @Override
    final protected void cancelled() {
        super.cancelled();
        updateMessage("Task cancelled");
        // In JavaFX a progress of -1 marks progress as indeterminate.
        updateProgress(-1, -1);
        showInformationInAlertDialog();

        this.eventBus.post(new MainTaskCancelledEvent(this.isBatchTask));
    }

    @Override
    final protected void failed() {
        super.failed();
        updateMessage("Task failed");
        updateProgress(-1, -1);
        // showAndWait blocks until the user closes the dialog, so the failed event is posted only
        // afterwards.
        showExceptionInAlertDialog();

        this.eventBus.post(new MainTaskFailedEvent(this.isBatchTask));
    }

    protected void showInformationInAlertDialog() {}

    private void showExceptionInAlertDialog() {
        Alert errorDialog = new Alert(Alert.AlertType.ERROR);

        String headerText = String.format("Error while executing Task %s.", this.getTitle());
        errorDialog.setHeaderText(headerText);

        final VBox vBox = new VBox();
        vBox.setSpacing(10);

        final Label info = new Label("Please contact the vendor of this software with the following error message:");

        // The task's stored exception is turned into text and shown in a read-only, wrapping text
        // area.
        final StringBuilder builder = ExceptionPrinter.getErrorMessage(this.getException());
        final TextArea errorText = new TextArea(builder.toString());
        errorText.setWrapText(true);
        errorText.setEditable(false);

        vBox.getChildren().setAll(new Node[]{info, errorText});

        errorDialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.EXCLAMATION_CIRCLE));
        errorDialog.getDialogPane().setContent(vBox);
        errorDialog.initOwner(owner);
        errorDialog.setTitle("Task Exception");

        errorDialog.showAndWait();
    }

    @Override
    final public String toString() {
        return "MainTask{" +
            getTitle() +
            '}';
    }

    final public ExecutionIdentifier getExecutionIdentifier() {
        return executionIdentifier;
    }

    public abstract boolean isCancellable();

    @Override
    protected void sendRefreshEvents() {
        updateMessage("Refreshing");
        // Each post runs on the FX application thread and is waited for, so listeners finish
        // before the task goes on; view data is refreshed only for tasks not marked as batch.
        PlatformUtils.runOnFxApplicationThreadAndWait(() -> RefreshRepositoriesEvent.postTo(eventBus));
        if (!isBatchTask) {
            PlatformUtils.runOnFxApplicationThreadAndWait(() -> RefreshViewDataEvent.postTo(eventBus));
        }
    }
}
