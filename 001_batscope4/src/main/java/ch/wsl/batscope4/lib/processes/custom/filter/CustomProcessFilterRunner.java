package ch.wsl.batscope4.lib.processes.custom.filter;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.filter.tasks.CallStageFilterTask;
import ch.wsl.batscope4.callsview.processes.CallProcessTask;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;
import ch.wsl.batscope4.sequencesview.filter.tasks.SequenceStageFilterTask;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import java.util.List;

import javax.annotation.Nonnull;

/***
 * Executes a custom process filter and matches the filter results with the corresponding data elements.
 */
public final class CustomProcessFilterRunner implements FilteredIdsConsumer {
  private final CallDao callDao;
  private final SequenceDao sequenceDao;
  private final StageFilterFactory stageFilterFactory;
  /**
   * Stays null until a stage filter task calls setFilteredIds. applyFilterToTask reads it, so the
   * filter task must have finished first.
   */
  private List<Long> filteredIds;

  CustomProcessFilterRunner(@Nonnull final StageFilterFactory stageFilterFactory,
                            @Nonnull final SequenceDao sequenceDao,
                            @Nonnull final CallDao callDao) {
    this.stageFilterFactory = stageFilterFactory;
    this.sequenceDao = sequenceDao;
    this.callDao = callDao;
  }

  /**
   * Replaces any earlier list rather than merging with it.
   */
  @Override
  public void setFilteredIds(@Nonnull final List<Long> filteredIds) {
    this.filteredIds = filteredIds;
  }

  /***
   * Creates a custom process filter task.
   *
   * @param customProcessStage The {@link CustomStage} to filter
   * @return The {@link FilterTask} to execute
   */
  public FilterTask createFilterTask(@Nonnull final CustomStage customProcessStage) {
    // The stage type decides whether a sequence or a call filter task is built. This runner is
    // passed in as the consumer, so the task's results land in filteredIds.
    FilterTask filterTask = customProcessStage.accept(new FilterTaskCreatorStageVisitor(this));
    filterTask.setBatchTask(true);

    return filterTask;
  }

  /***
   * Applies the {@link CustomStage} filter to the corresponding task results.
   *
   * @param customProcessStage The {@link CustomStage} to filter
   * @param task The {@link MainTask} on which to apply the filter
   */
  public void applyFilterToTask(@Nonnull final CustomStage customProcessStage,
                                @Nonnull final MainTask task) {
    // Run this only after the filter task has delivered its IDs. Otherwise the DAO lookup receives
    // null.
    customProcessStage.accept(new FilterCustomStageVisitor(task));
  }

  /**
   * Non-static inner class, because it needs the enclosing runner's stageFilterFactory.
   */
  class FilterTaskCreatorStageVisitor implements CustomStageVisitor<FilterTask> {
    private final FilteredIdsConsumer filteredIdsConsumer;

    FilterTaskCreatorStageVisitor(@Nonnull final FilteredIdsConsumer filteredIdsConsumer) {
      this.filteredIdsConsumer = filteredIdsConsumer;
    }

    @Override
    public FilterTask visitSequenceStage(@Nonnull final CustomSequenceProcessStage customSequenceProcessStage) {
      Filter filter = customSequenceProcessStage.getFilter();
      SequenceStageFilterTask sequenceStageFilterTask = stageFilterFactory.newSequenceStageFilterTask();
      sequenceStageFilterTask.setFilter(filter);
      sequenceStageFilterTask.setFilteredIdsConsumer(filteredIdsConsumer);
      return sequenceStageFilterTask;
    }

    @Override
    public FilterTask visitCallStage(@Nonnull final CustomCallStage customCallProcessStage) {
      Filter filter = customCallProcessStage.getFilter();
      CallStageFilterTask callStageFilterTask = stageFilterFactory.newCallStageFilterTask();
      callStageFilterTask.setFilter(filter);
      callStageFilterTask.setFilteredIdsConsumer(filteredIdsConsumer);
      return callStageFilterTask;
    }
  }

  /**
   * The task must match the stage. A sequence stage requires a SequenceProcessTask and a call
   * stage a CallProcessTask, or the cast throws ClassCastException.
   */
  private class FilterCustomStageVisitor implements CustomStageVisitor<Void> {
    private final MainTask task;

    FilterCustomStageVisitor(final MainTask task) {
      this.task = task;
    }

    @Override
    public Void visitSequenceStage(@Nonnull final CustomSequenceProcessStage customSequenceProcessStage) {
      // load the sequences of the filtered IDs into the sequence process task
      ((SequenceProcessTask) task).setSequences(sequenceDao.getSequence(filteredIds));

      // The Void visitor has nothing to return.
      return null;
    }

    @Override
    public Void visitCallStage(@Nonnull final CustomCallStage customCallProcessStage) {
      // load the calls of the filtered IDs into the call process task
      ((CallProcessTask) task).setCalls(callDao.getCall(filteredIds));

      return null;
    }
  }
}
