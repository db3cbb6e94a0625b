/*
 * Runs a chosen cutter over the processable sequences as a cancellable task. The built chain
 * initialises the cutter and records a cutter system named from the cutter's name and version,
 * with its parameters. It then splits the sequences into partitions, each handled by a
 * CutSequencesTask sharing that cutter and cutter system, and ends by calling the cutter's
 * cleanup. Around this, the chain refreshes views, recalculates statistics and wraps project file
 * changes in a transaction.
 */
package ch.wsl.batscope4.sequencesview.processes.cutter.tasks;

import ch.wsl.batscope4.api.cut.Cutter;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CutterProcessTask extends SequenceProcessTask {

    private static final Logger logger = LoggerFactory.getLogger(CutterProcessTask.class);

    private final CutterSystemRepository cutterSystemRepository;
    private final CutSequencesTaskFactory factory;
    /**
     * Set through setCutter before buildTask, which reads its name at once; cutterSystem is only
     * filled in by the first code step.
     */
    private Cutter cutter;
    private CutterSystem cutterSystem;

    public CutterProcessTask(
            @Nonnull final CutSequencesTaskFactory factory,
            @Nonnull final CutterSystemRepository cutterSystemRepository,
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.factory = factory;
        this.cutterSystemRepository = cutterSystemRepository;
        updateTitle("Cut Sequences");
    }

    public void setCutter(@Nonnull final Cutter cutter) {
        this.cutter = cutter;
    }

    @Override
    public void buildTask(final TaskBuilder builder) {
        logger.info("Cut {} Sequences with '{}'", processableSequences.size(), cutter.getName());

        final String hint = cutter.getName();
        builder.withViewRefresh()
                .withStatisticsRecalculation()
                .withProjectFilesTransaction()
                .withCode(() -> {
                    cutter.init();
                    // Resolved inside the code step, so it happens when the chain runs, after
                    // init. The partition factory below reads this field, so it depends on this
                    // step having run first.
                    cutterSystem = determineCutterSystem();
                })
                .withParallelization(processableSequences, hint, partition -> {
                    final CutSequencesTask subTask = factory.newCutSequencesTask();
                    subTask.setCutter(cutter);
                    subTask.setCutterSystem(cutterSystem);
                    subTask.setSequences(partition);
                    return subTask;
                })
                .withCode(cutter::cleanup);
    }


    private CutterSystem determineCutterSystem() {
        final Map<String, String> params = getCutterParameters();
        final String cutterName = cutter.getName();
        final String cutterVersion = cutter.getVersion();

        // E.g. a cutter named X with version 1.2 becomes "X @ 1.2". The merge result is returned
        // instead of tmp, so subtasks get the repository's instance.
        final String cutterSystemName = String.format("%s @ %s", cutterName, cutterVersion);
        final CutterSystem tmp = new CutterSystem(cutterSystemName, params);

        return cutterSystemRepository.merge(tmp);
    }

    private Map<String, String> getCutterParameters() {
        final Map<String, String> cutterParams = cutter.getParameters();

        // add some cutter details
        final Map<String, String> params = new HashMap<>();
        if (cutterParams != null) {
            params.putAll(cutterParams);
        }
        // Written after putAll, so version and author replace any same-named entries the cutter
        // reported. A null parameter map leaves only these two.
        params.put("version", cutter.getVersion());
        params.put("author", cutter.getAuthor());

        return params;
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

}
