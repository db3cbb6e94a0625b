/*
 * Assembles a singly linked chain of task aspects, taken from the Spring application context or
 * created inline, and hands out its head for running. The public constructor always puts the
 * context-configuring aspect first; each with method appends one aspect after the last one added
 * and returns the builder, so calls chain fluently and their order is the chain's order. The
 * inline aspects show that each aspect runs its own code and calls nextAspect to continue, so an
 * aspect can act before or after the rest of the chain. newChain starts a separate chain from the
 * same context.
 */
package ch.wsl.batscope4.lib.tasks;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.lib.tasks.aspects.ActionTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.CallOperationTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.CheckTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.CollectionOperationTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.DatabaseTransactionTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.OpenInRavenTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.ParallelizeTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.ProjectFilesTransactionTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.RecalculateStatisticsTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.SequenceOperationTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.SequenceVerificationOperationTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.TaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.TaskCodeRunnable;
import ch.wsl.batscope4.lib.tasks.aspects.TaskContextConfiguringTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.TimeMeasurementTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.UnsuccessfulCleanupTaskAspect;
import ch.wsl.batscope4.lib.tasks.aspects.ViewRefreshingTaskAspect;
import ch.wsl.batscope4.lib.tasks.context.TaskContext;
import ch.wsl.batscope4.processlogview.logger.TaskLogger;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public class TaskBuilder {
    private final ApplicationContext appContext;
    /**
     * Head of the chain; set once and returned by build.
     */
    private final TaskAspect firstNode;
    /**
     * Current tail that addAspect links onto; it equals the head until the first aspect is added.
     */
    private TaskAspect lastAddedAspectNode;

    public TaskBuilder(@Nonnull final ApplicationContext appContext) {
        this(appContext, appContext.getBean(TaskContextConfiguringTaskAspect.class));
    }

    private TaskBuilder(@Nonnull final ApplicationContext appContext, @Nonnull final TaskAspect firstNode) {
        this.appContext = appContext;

        this.firstNode = firstNode;
        this.lastAddedAspectNode = firstNode;
    }

    /**
     * Links the aspect after the current tail and makes it the new tail. Example: a new builder,
     * then withTimeMeasurement and withViewRefresh, gives context-configuring, then time
     * measurement, then view refresh.
     */
    public TaskBuilder addAspect(@Nonnull final TaskAspect taskAspect) {
        this.lastAddedAspectNode.setNextAspect(taskAspect);
        this.lastAddedAspectNode = taskAspect;

        return this;
    }

    public TaskBuilder withDatabaseTransaction() {
        // Hands a null connection assigner to the aspect, the same as calling the overload with
        // null.
        return this.withDatabaseTransaction(null);
    }

    public TaskBuilder withDatabaseTransaction(final DatabaseTransactionTaskAspect.ConnectionAssigner connectionAssigner) {
        // The aspect comes from the Spring context and is configured before being linked in.
        final DatabaseTransactionTaskAspect taskAspect = appContext.getBean(DatabaseTransactionTaskAspect.class);
        taskAspect.setConnectionAssigner(connectionAssigner);
        return this.addAspect(taskAspect);
    }

    public TaskBuilder withProjectFilesTransaction() {
        return this.addAspect(appContext.getBean(ProjectFilesTransactionTaskAspect.class));
    }

    public TaskBuilder withTimeMeasurement() {
        return this.addAspect(appContext.getBean(TimeMeasurementTaskAspect.class));
    }

    public TaskBuilder withViewRefresh(final int relativeProgressWeight) {
        final ViewRefreshingTaskAspect taskAspect = appContext.getBean(ViewRefreshingTaskAspect.class);
        // The weight is set on the aspect here; the overload without a weight leaves it at
        // whatever the aspect already holds.
        taskAspect.setProgressWeight(relativeProgressWeight);

        return this.addAspect(taskAspect);
    }

    public TaskBuilder withViewRefresh() {
        return this.addAspect(appContext.getBean(ViewRefreshingTaskAspect.class));
    }

    public TaskBuilder withStatisticsRecalculation() {
        // Defaults to not updating classifications.
        return withStatisticsRecalculation(false);
    }

    public TaskBuilder withStatisticsRecalculation(final boolean updateClassifications) {
        final RecalculateStatisticsTaskAspect aspect = appContext.getBean(RecalculateStatisticsTaskAspect.class);
        aspect.setUpdateClassifications(updateClassifications);

        return this.addAspect(aspect);
    }

    public TaskBuilder withPerSequenceOperation(final Collection<Sequence> sequenceCollection, final String message, final TaskLogger taskLogger, final CollectionOperationTaskAspect.Operation<Sequence> operation) {
        final SequenceOperationTaskAspect taskAspect = appContext.getBean(SequenceOperationTaskAspect.class);
        taskAspect.setCollection(sequenceCollection);
        taskAspect.setMessage(message);
        // Wraps the operation so a failure is logged with the sequence's name, for example Failed
        // to process sequence S1, and then rethrown, leaving further handling to the aspect.
        taskAspect.setOperation(sequence -> {
            try {
                operation.runOnEntity(sequence);

            } catch (Exception e) {
                taskLogger.error("Failed to process sequence " + sequence.getName(), e);
                throw e;
            }
        });

        return this.addAspect(taskAspect);
    }

    public TaskBuilder withPerSequenceVerificationOperation(final Collection<Sequence> sequenceCollection, final String verificationMessage, final CollectionOperationTaskAspect.Operation<Sequence> operation) {
        // Defaults to deleting old verifications.
        return withPerSequenceVerificationOperation(sequenceCollection, verificationMessage, true, operation);
    }

    public TaskBuilder withPerSequenceVerificationOperation(final Collection<Sequence> sequenceCollection, final String verificationMessage, final boolean deleteOldVerifications, final CollectionOperationTaskAspect.Operation<Sequence> operation) {
        final SequenceVerificationOperationTaskAspect taskAspect = appContext.getBean(SequenceVerificationOperationTaskAspect.class);
        taskAspect.setCollection(sequenceCollection);
        // The progress message is fixed here, while the caller's text goes to
        // setVerificationMessage; unlike the per-sequence operation, failures are not wrapped with
        // logging.
        taskAspect.setMessage("Processing Sequence");
        taskAspect.setVerificationMessage(verificationMessage);
        taskAspect.setDeleteOldVerifications(deleteOldVerifications);
        taskAspect.setOperation(operation);

        return this.addAspect(taskAspect);
    }

    public TaskBuilder withPerCallOperation(final Collection<Call> callCollection, final String message, final CollectionOperationTaskAspect.Operation<Call> operation) {
        final CallOperationTaskAspect taskAspect = appContext.getBean(CallOperationTaskAspect.class);
        taskAspect.setCollection(callCollection);
        taskAspect.setMessage(message);
        // The operation is passed through unchanged, with no logging wrapper.
        taskAspect.setOperation(operation);

        return this.addAspect(taskAspect);
    }

    public <T> TaskBuilder withCollectionOperation(final Collection<T> collection, final String message, final CollectionOperationTaskAspect.Operation<T> operation) {
        // Created directly instead of from the Spring context, unlike the sequence and call
        // variants.
        final CollectionOperationTaskAspect<T> taskAspect = new CollectionOperationTaskAspect<>();
        taskAspect.setCollection(collection);
        taskAspect.setMessage(message);
        taskAspect.setOperation(operation);

        return this.addAspect(taskAspect);
    }

    public TaskBuilder withOpenInRaven(final List<File> wavFiles) {
        final OpenInRavenTaskAspect taskAspect = appContext.getBean(OpenInRavenTaskAspect.class);
        taskAspect.setWavFiles(wavFiles);

        return this.addAspect(taskAspect);
    }

    public TaskBuilder withAction(final List<File> WavFiles, final String WavKind) {
        final ActionTaskAspect taskAspect = appContext.getBean(ActionTaskAspect.class);
        taskAspect.setWavFiles(WavFiles,WavKind);

        return this.addAspect(taskAspect);
    }


    public TaskBuilder withCode(final TaskCodeRunnable code) {
        // Runs the code and then the rest of the chain, so an exception from the code skips all
        // later aspects; the progress weight is 1.
        return this.addAspect(new TaskAspect(1) {
            @Override
            public void run(final TaskContext taskContext) throws Exception {
                code.run();
                nextAspect(taskContext);
            }
        });
    }

    public TaskBuilder withCode(final int relativeProgressWeight, final TaskCodeRunnable code) {
        // Same as the previous overload but with the caller's progress weight.
        return this.addAspect(new TaskAspect(relativeProgressWeight) {
            @Override
            public void run(final TaskContext taskContext) throws Exception {
                code.run();
                nextAspect(taskContext);
            }
        });
    }

    public TaskBuilder withSuccessfulCode(final TaskCodeRunnable code) {
        // Runs the rest of the chain first and the code only if that returns without throwing, so
        // the code runs after every later aspect.
        return this.addAspect(new TaskAspect() {
            @Override
            public void run(final TaskContext taskContext) throws Exception {
                nextAspect(taskContext);
                code.run();
            }
        });
    }

    public TaskBuilder withCheck(final CheckTaskAspect.TaskCheck checkCode) {
        // Uses an empty failure handler, so a failed check runs no extra code.
        return withCheck(checkCode, () -> {});
    }

    public TaskBuilder withCheck(final CheckTaskAspect.TaskCheck checkCode, final TaskCodeRunnable onCheckFailureCode) {
        final CheckTaskAspect taskAspect = new CheckTaskAspect();
        taskAspect.setCheckCode(checkCode);
        taskAspect.setOnCheckFailureCode(onCheckFailureCode);

        return this.addAspect(taskAspect);
    }

    public TaskBuilder withErrorCleanupCode(final TaskCodeRunnable cleanupCode) {
        // The three cleanup methods differ only in these two flags: this one on error only, the
        // next on error and cancel, the last on cancel only.
        final UnsuccessfulCleanupTaskAspect taskAspect = new UnsuccessfulCleanupTaskAspect();
        taskAspect.setCleanUpCode(cleanupCode);
        taskAspect.setExecuteOnError(true);
        taskAspect.setExecuteOnCancel(false);

        return this.addAspect(taskAspect);
    }

    public TaskBuilder withUnsuccessfulCleanupCode(final TaskCodeRunnable cleanupCode) {
        final UnsuccessfulCleanupTaskAspect taskAspect = new UnsuccessfulCleanupTaskAspect();
        taskAspect.setCleanUpCode(cleanupCode);
        taskAspect.setExecuteOnError(true);
        taskAspect.setExecuteOnCancel(true);

        return this.addAspect(taskAspect);
    }

    public TaskBuilder withCancelCleanupCode(final TaskCodeRunnable cleanupCode) {
        final UnsuccessfulCleanupTaskAspect taskAspect = new UnsuccessfulCleanupTaskAspect();
        taskAspect.setCleanUpCode(cleanupCode);
        taskAspect.setExecuteOnError(false);
        taskAspect.setExecuteOnCancel(true);

        return this.addAspect(taskAspect);
    }

    public <T> TaskBuilder withParallelization(final Collection<T> collection, final String mainTaskMessage, final ParallelizeTaskAspect.SubTaskBuilder<T> subTaskBuilder) {
        // Passes a thread count of 0, which the overload below ignores, so the aspect keeps its
        // own default.
        return this.withParallelization(collection, mainTaskMessage, 0, subTaskBuilder);
    }

    public <T> TaskBuilder withParallelization(final Collection<T> collection, final String mainTaskMessage, final int threadCount, final ParallelizeTaskAspect.SubTaskBuilder<T> subTaskBuilder) {
        // Built directly with the TaskManager bean from the context rather than fetched as a bean
        // itself.
        final ParallelizeTaskAspect<T> parallelizeTaskAspect = new ParallelizeTaskAspect<>(appContext.getBean(TaskManager.class));
        parallelizeTaskAspect.setCollection(collection);
        parallelizeTaskAspect.setMainTaskMessage(mainTaskMessage);
        parallelizeTaskAspect.setSubTaskBuilder(subTaskBuilder);
        parallelizeTaskAspect.setUpdateMainTaskProgressRunnable(null);

        // Only positive counts are applied; 0 or a negative value leaves the aspect's default in
        // place.
        if (threadCount > 0) {
            parallelizeTaskAspect.setThreadCount(threadCount);
        }

        return this.addAspect(parallelizeTaskAspect);
    }

    /**
     * Returns the head itself, so aspects added to this builder afterwards still become part of
     * the returned chain.
     */
    public TaskAspect build() {
        return this.firstNode;
    }

    public TaskBuilder newChain() {
        // Uses the public constructor, so the new chain also starts with a context-configuring
        // aspect and has its own tail.
        return new TaskBuilder(appContext);
    }
}
