/*
 * Turns a custom process into one chain of main tasks and hands them to the task manager one at a
 * time. run builds a CustomStageProcessRunner for each sequence or call stage through a visitor,
 * expanding nested process stages recursively by name, and appends a last runner that refreshes
 * the view. It then joins all runners into the shared taskIterator. After the first task, progress
 * is driven only by event bus subscribers: a succeeded batch task registers the next task. A
 * failed or cancelled batch task skips ahead to the final view refresh and clears running.
 */
package ch.wsl.batscope4.lib.processes.custom.run;

import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.lib.tasks.events.MainTaskCancelledEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskFailedEvent;
import ch.wsl.batscope4.lib.tasks.events.MainTaskSucceededEvent;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcess;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRepository;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested.CallCustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.collect.Iterators;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Runs a custom process
 *      Create Runners based on Custom Stages
 *      run all tasks
 *      complete on completion or if a tasks fails
 */
public class CustomProcessRunner {

    private final CustomProcessRepository customProcessRepository;
    /**
     * Supplies a new runner for each stage and the refresh view process for the final stage.
     */
    private final CustomStageProcessRunnerFactory factory;
    private final SpeciesSetRepository speciesSetRepository;
    private final TaskManager taskManager;

    /**
     * Set by run and cleared after a batch task fails or is cancelled; while false, success events
     * register nothing more and a second failure does nothing.
     */
    private boolean running;
    /**
     * Null until run is called; the event handlers check running before touching it, so events
     * that arrive earlier are ignored.
     */
    private Iterator<MainTask> taskIterator;

    public CustomProcessRunner(
            @Nonnull final CustomStageProcessRunnerFactory factory,
            @Nonnull final CustomProcessRepository customProcessRepository,
            @Nonnull final SpeciesSetRepository speciesSetRepository,
            @Nonnull final TaskManager taskManager) {
        this.factory = factory;
        this.customProcessRepository = customProcessRepository;
        this.speciesSetRepository = speciesSetRepository;
        this.taskManager = taskManager;
    }

    /**
     * Only the first task is registered here; each later task waits for the success event of the
     * one before it.
     */
    public void run(final CustomProcess customProcess) {
        final List<CustomStageProcessRunner> stageProcessRunners = createCustomProcessRunners(customProcess);

        // Added last so that Iterators.getLast in refreshViewWhenExecutionIncomplete reaches the
        // view refresh even when stages are skipped.
        stageProcessRunners.add(getViewRefreshStageRunner());

        // Each runner is itself an Iterator of MainTask, and concat pulls from them lazily, so a
        // stage gathers its tasks only when the chain reaches it.
        taskIterator = Iterators.concat(
                stageProcessRunners.toArray(new CustomStageProcessRunner[0]));

        // Must be set before runNext, or the success event of the first task would not advance the
        // chain.
        running = true;

        runNext();
    }

    /**
     * Each stage maps to a list of runners, one for a plain stage or many for a nested process,
     * and the lists are flattened in stage order.
     */
    private List<CustomStageProcessRunner> createCustomProcessRunners(final CustomProcess customProcess) {
        return customProcess.getStages().stream()
                .map(customStage -> customStage.accept(new CustomStageProcessRunnerCreatorVisitor()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Builds a sequence stage whose only process refreshes the view, so the view is refreshed
     * after the whole chain or after an aborted run.
     */
    private CustomStageProcessRunner getViewRefreshStageRunner() {
        final CustomStageProcessRunner customStageProcessRunner = factory.newCustomStageProcessRunner();

        final CustomSequenceProcessStage sequenceProcessStage = new CustomSequenceProcessStage();
        sequenceProcessStage.getProcesses().add(factory.newRefreshViewProcess());
        // The stage still needs a filter, because its runner's first task is the filter task built
        // from the stage.
        sequenceProcessStage.setFilter(dummyEmptyResultFilter());

        customStageProcessRunner.setCustomStage(sequenceProcessStage);

        return customStageProcessRunner;
    }

    /**
     * Builds a filter on the sequence "selected" property with two blocks: one whose condition is
     * EQUAL true and one whose condition is EQUAL false.
     */
    private Filter dummyEmptyResultFilter() {
        final FilterChain chain1 = new FilterChain();
        chain1.addToChain(PropertyFilterOption.newPropertyFilterOption(
                "SELECTED", Entity.SEQUENCE, PropertyFilterType.BOOLEAN, "selected"));
        chain1.setCondition(Operator.EQUAL, true, false);

        final FilterChain chain2 = new FilterChain();
        chain2.addToChain(PropertyFilterOption.newPropertyFilterOption(
                "SELECTED", Entity.SEQUENCE, PropertyFilterType.BOOLEAN, "selected"));
        chain2.setCondition(Operator.EQUAL, false, false);

        final FilterBlock filterBlock1 = new FilterBlock(chain1);
        final FilterBlock filterBlock2 = new FilterBlock(chain2);

        final List<FilterBlock> tmp = new ArrayList<>(2);
        tmp.add(filterBlock1);
        tmp.add(filterBlock2);
        return new Filter(Entity.SEQUENCE, tmp, speciesSetRepository);

    }

    /**
     * Does nothing once every task has been handed out; the chain then simply ends.
     */
    private void runNext() {
        if (!taskIterator.hasNext()) {
            return;
        }

        taskManager.registerMainTask(taskIterator.next());
    }

    /**
     * If tasks remain, Iterators.getLast walks through all of them to reach the refresh task, so
     * skipped stages still build their tasks but only the last one is registered.
     */
    private void refreshViewWhenExecutionIncomplete() {
        if (running && taskIterator.hasNext()) {
            taskManager.registerMainTask(Iterators.getLast(taskIterator));
        }

        running = false;
    }

    @Subscribe
    public void recordMainTaskFailedEvent(@Nonnull final MainTaskFailedEvent ev) {
        // Only events for tasks flagged as batch tasks count; process tasks get this flag in
        // CustomStageProcessRunner.next.
        if (ev.isBatchTask) {
            refreshViewWhenExecutionIncomplete();
        }
    }

    @Subscribe
    public void recordMainTaskCancelledEvent(@Nonnull final MainTaskCancelledEvent ev) {
        if (ev.isBatchTask) {
            refreshViewWhenExecutionIncomplete();
        }
    }

    @Subscribe
    public void recordMainTaskSucceededEvent(@Nonnull final MainTaskSucceededEvent ev) {
        // Requiring running keeps a success that arrives after a failure or cancellation from
        // restarting the chain.
        if (running && ev.isBatchTask) {
            runNext();
        }
    }

    /**
     * Maps each stage type to the runners that execute it: a sequence or call stage gets one
     * runner, and a nested process stage gets the runners of the process it names.
     */
    private class CustomStageProcessRunnerCreatorVisitor implements CustomStageVisitor<List<CustomStageProcessRunner>> {
        @Override
        public List<CustomStageProcessRunner> visitSequenceStage(final CustomSequenceProcessStage customSequenceProcessStage) {
            return createSingleRunner(customSequenceProcessStage);
        }

        @Override
        public List<CustomStageProcessRunner> visitCallStage(final CustomCallStage customCallProcessStage) {
            return createSingleRunner(customCallProcessStage);
        }

        @Override
        public List<CustomStageProcessRunner> visitCustomProcessStage(
                final CallCustomProcessStage callCustomProcessStage) {
            // Looks up the referenced process by name and expands its stages inline at this
            // position, so nesting runs depth-first within the outer order.
            return createCustomProcessRunners(customProcessRepository.getByName(callCustomProcessStage.nameProperty().get()));
        }

        /**
         * Each call gets its own runner, because a runner keeps per-stage iteration state.
         */
        private List<CustomStageProcessRunner> createSingleRunner(final CustomStage customStage) {
            final CustomStageProcessRunner customStageProcessRunner = factory.newCustomStageProcessRunner();
            customStageProcessRunner.setCustomStage(customStage);
            return Collections.singletonList(customStageProcessRunner);
        }
    }

}
