/*
 * Test helper that drives the Calls view as a user would: it filters the table to the calls of
 * given sequences, sets the tick of each shown call, selects a process in the combo box and fires
 * a run button. Work on view state goes through Program.onFx so it happens on the FX thread. run
 * catches the CallProcessTask the button posts by registering a temporary EventBus listener around
 * the click. runOk then polls that task until it is done and turns a failed state into an
 * AssertionError carrying the task's exception.
 */
package ch.wsl.batscope4.callsview.processes;

import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.eventbus.events.task.ExecuteCallProcessTaskOnFilteredEvent;
import ch.wsl.batscope4.callsview.eventbus.events.task.ExecuteCallProcessTaskOnSelectedEvent;
import ch.wsl.batscope4.callsview.filter.factories.CallFilterBlockFactory;
import ch.wsl.batscope4.callsview.processes.view.CallProcessHBox;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.testutil.Program;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import javafx.concurrent.Worker;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Test helper: drives the Calls view's process selector as a user does (filter to the calls of some
 * sequences, tick some calls, pick a process, press "Run on selected" or "Run on filtered") and waits
 * for the task the button posted.
 */
public final class CallProcessRun {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private CallProcessRun() {
    }

    /** Applies a filter to the calls of the given sequences and waits for the table to show them; returns their ids. */
    public static List<Long> showCallsOf(List<Long> sequenceIds) throws Exception {
        SequenceDao dao = Program.bean(SequenceDao.class);
        // Each per-sequence filter block contributes its first chain, and the chains are combined
        // into one block, so one filter covers all the given sequences at once.
        FilterBlock block = new FilterBlock(sequenceIds.stream()
                .map(id -> CallFilterBlockFactory.createSequenceIdFilterBlock(dao.getSequence(id), Entity.CALL)
                        .getFilterChainList().get(0)).collect(Collectors.toList()), false);
        CallsViewController controller = Program.bean(CallsViewController.class);
        // The view's filter is changed on the FX thread; the lambda returns null because onFx
        // takes a callable that yields a value.
        Program.onFx(() -> {
            controller.useFilter(new Filter(Entity.CALL, block, Program.bean(SpeciesSetRepository.class)));
            controller.applyFilter();
            return null;
        });
        // The expected ids come straight from the database in ascending order, and they are also
        // what the caller gets back.
        List<Long> calls = Program.jdbc().queryForList("SELECT calls_id FROM postbat.calls WHERE sequences_id = ANY(?) ORDER BY 1",
                Long.class, (Object) sequenceIds.toArray(new Long[0]));
        TableView<?> table = (TableView<?>) Program.bean(Stage.class).getScene().lookup("#calls");
        // The table may show calls in any order, so its items are sorted before the comparison;
        // the wait ends only when the shown set exactly matches the database.
        Program.waitFor(() -> table.getItems().stream().sorted().collect(Collectors.toList()).equals(calls));
        return calls;
    }

    /**
     * Ticks exactly the given ones of the shown calls, on the FX thread as the view's ticks are. From
     * another thread, a call the table's cells load meanwhile keeps its old tick in the cache, and
     * the next tick of that call writes nothing.
     */
    public static void tick(List<Long> shown, List<Long> ticked) throws Exception {
        CallDao dao = Program.bean(CallDao.class);
        Program.onFx(() -> {
            // Clearing every shown call first and then ticking the given ones leaves exactly those
            // ticked, whatever earlier tests or runs ticked before.
            dao.updateCallSelection(shown, false);
            dao.updateCallSelection(ticked, true);
            return null;
        });
    }

    /** Picks the process by name, presses a run button and returns the posted task (null if none) without waiting for it. */
    @SuppressWarnings("unchecked")
    public static CallProcessTask run(String name, boolean filtered) throws Exception {
        CallProcessHBox box = (CallProcessHBox) Program.bean(Stage.class).getScene().lookup("#callProcessHBox");
        // The listener sets the task on whichever thread the bus dispatches on, and the test
        // thread reads it afterwards, so an AtomicReference carries the value across threads.
        AtomicReference<CallProcessTask> posted = new AtomicReference<>();
        Object listener = new Object() {
            @Subscribe
            public void onSelected(ExecuteCallProcessTaskOnSelectedEvent e) {
                posted.set(e.getCallProcessTask());
            }

            @Subscribe
            public void onFiltered(ExecuteCallProcessTaskOnFilteredEvent e) {
                posted.set(e.getCallProcessTask());
            }
        };
        EventBus bus = Program.bean(EventBus.class);
        // The listener is registered only around the click and removed in finally, so events from
        // other tests never overwrite the posted task.
        bus.register(listener);
        try {
            Program.onFx(() -> {
                ComboBox<CallProcess> processes = (ComboBox<CallProcess>) box.lookup("#processComboBox");
                // A missing process name fails at once with an AssertionError, rather than firing
                // the button with the previous selection.
                processes.getSelectionModel().select(processes.getItems().stream().filter(p -> name.equals(p.getName()))
                        .findFirst().orElseThrow(() -> new AssertionError("no process " + name)));
                ((Button) box.lookup(filtered ? "#runOnFilteredButton" : "#runOnSelectedButton")).fire();
                return null;
            });
            // Null if the button posted no event while the onFx block ran, for example when no
            // call is ticked.
            return posted.get();
        } finally {
            bus.unregister(listener);
        }
    }

    /** Runs, waits for the task and asserts that it succeeded. */
    public static CallProcessTask runOk(String name, boolean filtered) throws Exception {
        CallProcessTask task = run(name, filtered);
        Program.waitFor(task::isDone);
        // Worker state and exception are read on the FX thread, where a JavaFX task updates them;
        // a non-success state, cancellation included, becomes an AssertionError with the task's
        // exception as its cause.
        if (Program.onFx(task::getState) != Worker.State.SUCCEEDED) {
            throw new AssertionError(name + " failed", Program.onFx(task::getException));
        }
        return task;
    }
}
