/*
 * Receives events from a Guava EventBus and turns each into one call on the main view controller.
 * Navigation events (a call, the calls in a sequence, the sequence for a call, a taxon, the
 * assigned calls) are unpacked and forwarded to the tab display methods. Main-task events drive
 * the task-progress pane, and sub-task events refresh its list. Guava picks each handler by its
 * single parameter type. Only the scheduled sub-task handler defers its work through
 * runOnFxApplicationThread; every other handler calls the controller on whichever thread
 * dispatches the event.
 */
package ch.wsl.batscope4.mainview.eventbus.recorders;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.lib.tasks.events.MainTaskCancelledEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskFailedEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskRunningEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskSucceededEvent;
import ch.wsl.batscope4.lib.tasks.events.SubTaskCancelledEvent;
import ch.wsl.batscope4.lib.tasks.events.SubTaskFailedEvent;
import ch.wsl.batscope4.lib.tasks.events.SubTaskRunningEvent;
import ch.wsl.batscope4.lib.tasks.events.SubTaskScheduledEvent;
import ch.wsl.batscope4.lib.tasks.events.SubTaskSucceededEvent;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.mainview.MainViewController;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.events.ShowAssignedCallsInSequenceEvent;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.events.ShowTaxonInTaxonomyViewEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.callsview.ShowCallEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.callsview.ShowCallsInSequenceEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.callsview.ShowSequenceForCallEvent;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.eventbus.Subscribe;

import javax.annotation.Nonnull;

public final class MainViewEventBusRecorder {

    private final MainViewController mainViewController;

    public MainViewEventBusRecorder(@Nonnull final MainViewController mainViewController) {
        this.mainViewController = mainViewController;
    }

    /**
     * Each navigation handler extracts the event's payload and passes it on unchanged to the
     * matching controller method.
     */
    @Subscribe
    public void recordShowCallEvent(@Nonnull final ShowCallEvent event) {
        Call call = event.getCall();
        mainViewController.showCall(call);
    }
    
    @Subscribe
    public void recordShowCallsInSequenceEvent(@Nonnull final ShowCallsInSequenceEvent event) {
        Sequence sequence = event.getSequence();
        mainViewController.showCallsInSequence(sequence);
    }

    @Subscribe
    public void recordShowSequenceForCallEvent(@Nonnull final ShowSequenceForCallEvent event) {
        Call call = event.getCall();
        mainViewController.showSequenceForCall(call);
    }

    @Subscribe
    public void recordShowTaxonInTaxonomyViewEvent(@Nonnull final ShowTaxonInTaxonomyViewEvent event) {
        Taxon taxon = event.getTaxon();
        mainViewController.showTaxonInTaxonomyView(taxon);
    }
    
    @Subscribe
    public void recordShowAssignedCallsInSequenceEvent(@Nonnull final ShowAssignedCallsInSequenceEvent event) {
        Taxon taxon = event.getTaxon();
        Sequence sequence = event.getSequence();
        mainViewController.showAssignedCallsInSequence(taxon, sequence);
    }

    /**
     * Only the running event hands a task to the status bar. The succeeded, cancelled and failed
     * events below all reset the pane, which does nothing if the status bar controller is absent.
     */
    @Subscribe
    public void recordMainTaskRunningEvent(@Nonnull final MainTaskRunningEvent event) {
        MainTask mainTask = event.getMainTask();
        mainViewController.displayMainTask(mainTask);
    }

    @Subscribe
    public void recordMainTaskSucceededEvent(@Nonnull final MainTaskSucceededEvent event) {
        mainViewController.resetTaskProgressTitledPane();
    }

    @Subscribe
    public void recordMainTaskCancelledEvent(@Nonnull final MainTaskCancelledEvent event) {
        mainViewController.resetTaskProgressTitledPane();
    }

    @Subscribe
    public void recordMainTaskFailedEvent(@Nonnull final MainTaskFailedEvent event) {
        mainViewController.resetTaskProgressTitledPane();
    }

    /**
     * The sub-task is read before the lambda so that the deferred code uses this event's task.
     * Displaying it and refreshing the list run in that order inside one runnable.
     */
    @Subscribe
    public void recordSubTaskSubmittedEvent(@Nonnull final SubTaskScheduledEvent event) {
        SubTask subTask = event.getSubTask();
        PlatformUtils.runOnFxApplicationThread(() -> {
            mainViewController.displaySubTask(subTask);
            mainViewController.refreshSubTasksInTaskProgressTitledPane();
        });
    }

    /**
     * The running, succeeded, cancelled and failed sub-task events carry nothing used here; each
     * one only calls refreshSubTasksInTaskProgressTitledPane, which has no null guard.
     */
    @Subscribe
    public void recordSubTaskRunningEvent(@Nonnull final SubTaskRunningEvent event) {
        mainViewController.refreshSubTasksInTaskProgressTitledPane();
    }

    @Subscribe
    public void recordSubTaskSucceededEvent(@Nonnull final SubTaskSucceededEvent event) {
        mainViewController.refreshSubTasksInTaskProgressTitledPane();
    }

    @Subscribe
    public void recordSubTaskCancelledEvent(@Nonnull final SubTaskCancelledEvent event) {
        mainViewController.refreshSubTasksInTaskProgressTitledPane();
    }

    @Subscribe
    public void recordSubTaskFailedEvent(@Nonnull final SubTaskFailedEvent event) {
        mainViewController.refreshSubTasksInTaskProgressTitledPane();
    }
}
