/*
 * An iterator that yields a stage's work as main tasks: first the stage's filter task, then each
 * process task in order. The process tasks are gathered lazily on the first next call, through a
 * visitor over sequence and call stages. Before each process task is returned, it is flagged as a
 * batch task and the stage's filter is applied to it. setCustomStage must be called before the
 * first next.
 */
package ch.wsl.batscope4.lib.processes.custom.run;

import ch.wsl.batscope4.lib.processes.custom.filter.CustomProcessFilterRunner;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Run a Specific Custom Stage creating the Process Main Tasks and applying the Filter to each Task
 * Sequence Filter -> Sequence Processes
 * Call Filter -> Call Processes
 */
public final class CustomStageProcessRunner implements Iterator<MainTask> {

    /**
     * START means nothing has been returned yet, RUNNING means process tasks remain, and COMPLETED
     * means the iterator is exhausted.
     */
    private enum State {
        START, RUNNING, COMPLETED
    }

    private final CustomProcessFilterRunner customProcessFilterRunner;
    /**
     * Index into tasks of the next process task to return.
     */
    private int currentProcess;
    private CustomStage customProcessStage;
    private State state = State.START;
    private List<MainTask> tasks;

    public CustomStageProcessRunner(
            @Nonnull final CustomProcessFilterRunner customProcessFilterRunner) {
        this.customProcessFilterRunner = customProcessFilterRunner;
    }

    /**
     * Package-private; set by the run package before iteration starts.
     */
    void setCustomStage(final CustomStage customProcessStage) {
        this.customProcessStage = customProcessStage;
    }

    private List<MainTask> gatherTasks() {
        return customProcessStage.accept(new MainTaskCustomStageVisitor());
    }

    @Override
    public boolean hasNext() {
        // Stays true until the last process task has been returned. Only a stage without process
        // tasks completes with the filter task alone.
        return state != State.COMPLETED;
    }

    @Override
    public MainTask next() {
        // Worked case with two processes: the first call returns the filter task and sets RUNNING;
        // the second returns task 0; the third returns task 1 and sets COMPLETED, so hasNext is
        // false after three tasks.
        switch (state) {
            case START:
                tasks = gatherTasks();
                currentProcess = 0;
                // With no process tasks, the stage goes straight to COMPLETED but still returns
                // its filter task.
                state = tasks.isEmpty() ? State.COMPLETED : State.RUNNING;
                return customProcessFilterRunner.createFilterTask(customProcessStage);
            case RUNNING:
                final MainTask currentTask = tasks.get(currentProcess);
                // The batch flag is what lets CustomProcessRunner react to this task's success,
                // failure or cancellation events.
                currentTask.setBatchTask(true);
                customProcessFilterRunner.applyFilterToTask(customProcessStage, currentTask);

                ++currentProcess;
                state = currentProcess >= tasks.size() ? State.COMPLETED : State.RUNNING;
                return currentTask;
            // Reached only after COMPLETED, which breaks the Iterator contract if next is called
            // when hasNext is false.
            default:
                throw new IllegalStateException("Cannot get next Task of this stage, already completed");
        }
    }

    /**
     * Gather Tasks from all processes in a stage
     */
    private static class MainTaskCustomStageVisitor implements CustomStageVisitor<List<MainTask>> {
        /**
         * Each process creates a new task on every visit, so the tasks belong to this runner
         * alone.
         */
        @Override
        public List<MainTask> visitSequenceStage(final CustomSequenceProcessStage customSequenceProcessStage) {
            return customSequenceProcessStage.getSequenceProcesses().stream()
                    .map(sequenceProcess -> sequenceProcess.createSequenceProcessTask())
                    .collect(Collectors.toList());
        }

        @Override
        public List<MainTask> visitCallStage(final CustomCallStage customCallProcessStage) {
            return customCallProcessStage.getCallProcesses().stream()
                    .map(callProcess -> callProcess.createCallProcessTask())
                    .collect(Collectors.toList());
        }
    }
}
