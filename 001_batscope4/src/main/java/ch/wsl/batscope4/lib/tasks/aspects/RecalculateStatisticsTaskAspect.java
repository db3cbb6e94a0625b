package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.persistence.db.procedures.PostbatProceduresDao;
import ch.wsl.batscope4.lib.tasks.context.TaskContext;

import javax.annotation.Nonnull;

/**
 * The recalculate statistics task aspect is used to recalculate the statistics after the subsequent aspects have
 * been executed.
 */
public final class RecalculateStatisticsTaskAspect extends TaskAspect {
    private final PostbatProceduresDao postbatProceduresDao;
    private boolean updateClassifications;

    /**
     * Constructs a new recalculate statistics task aspect instance.
     *
     * @param postbatProceduresDao data access object used to run the database procedures
     */
    public RecalculateStatisticsTaskAspect(@Nonnull final PostbatProceduresDao postbatProceduresDao) {
        // Progress is reported after the next aspect, because the statistics are recalculated only
        // once the chain below has finished.
        super(1, false);
        this.postbatProceduresDao = postbatProceduresDao;
    }

    /**
     * Set <code>updateClassifications</code> to true to update classifications when recalculating statistics. This is
     * done by the call {@link PostbatProceduresDao#updateClassifications()}.
     *
     * @param updateClassifications update classifications or not
     */
    public void setUpdateClassifications(final boolean updateClassifications) {
        this.updateClassifications = updateClassifications;
        // The weight becomes 2 because two procedures run. Setting false afterwards still leaves
        // the weight at 2.
        setProgressWeight(2);
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // Runs first. An exception from the chain skips both procedures below.
        nextAspect(taskContext);
        taskContext.updateMessage("Recalculating statistics");

        if (updateClassifications) {
            postbatProceduresDao.updateClassifications();
        }

        postbatProceduresDao.recalculateStatistics();
    }
}
