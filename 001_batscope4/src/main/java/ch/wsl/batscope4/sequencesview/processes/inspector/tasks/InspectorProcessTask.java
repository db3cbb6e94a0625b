/*
 * Runs inspection over all processable sequences as one job. buildTask sets up view refresh,
 * statistics recalculation and a project files transaction. It then adds a step that initialises
 * the inspector and records its InspectionSystem, a parallel stage that gives each partition of
 * sequences its own InspectSequencesTask, and a final inspector cleanup. setInspector must be
 * called before buildTask, which reads the inspector's name at once.
 */
package ch.wsl.batscope4.sequencesview.processes.inspector.tasks;

import ch.wsl.batscope4.api.inspect.Inspector;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InspectorProcessTask extends SequenceProcessTask {
    
    private static final Logger logger = LoggerFactory.getLogger(InspectorProcessTask.class);
    
    private final InspectSequencesTaskFactory factory;
    private final InspectionSystemRepository inspectionSystemRepository;
    /**
     * Assigned in the first code step while the task runs, not at build time, and read by the
     * partition factory. As a field, it lets the lambda see that later value.
     */
    private InspectionSystem inspectionSystem;
    private Inspector inspector;
    /**
     * High pass frequency in Hz, passed to every subtask. 0 is kept when setHighPassFilter isn't
     * called.
     */
    private int highPassFilter = 0;

    public InspectorProcessTask(@Nonnull final InspectionSystemRepository inspectionSystemRepository, 
                                @Nonnull final InspectSequencesTaskFactory factory,
                                @Nonnull final TaskBuilder taskBuilder,
                                @Nonnull final EventBus eventBus,
                                @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.inspectionSystemRepository = inspectionSystemRepository;
        this.factory = factory;
        updateTitle("Inspect Sequences");
    }
    
    public void setInspector(@Nonnull final Inspector inspector) {
        this.inspector = inspector;
    }
    
    public void setHighPassFilter(int hpf) {
        this.highPassFilter = hpf;
    }
    
    @Override
    public void buildTask(final TaskBuilder builder) {
        logger.info("Inspect {} Sequences with '{}'", processableSequences.size(), inspector.getName());
        // The inspector name serves as the label of the parallel stage.
        final String hint = inspector.getName();
        builder.withViewRefresh()
               .withStatisticsRecalculation()
               .withProjectFilesTransaction()
               .withCode(() -> {
                    inspector.init();
                    inspectionSystem = determineInspectionSystem();
                })
               .withParallelization(processableSequences,
                                    hint,
                                    partition -> {
                    // Each partition gets a new subtask that shares the same inspector, inspection
                    // system and filter.
                    final InspectSequencesTask subTask = factory.newInspectSequencesTask();
                    subTask.setInspector(inspector);
                    subTask.setInspectionSystem(inspectionSystem);
                    subTask.setSequences(partition);
                    subTask.setHighPassFilter(highPassFilter);
                    return subTask;
                })
               .withCode(inspector::cleanup);
    }
    
    // inspection system to write down the processing history
    private InspectionSystem determineInspectionSystem(){
        Map<String, String> params = getInspectorParameters();
        final String inspectorName = inspector.getName();
        final String inspectorVersion = inspector.getVersion();
        // Example: an inspector named "X" at version "1.2" gives "X @ 1.2".
        final String inspectorSystemName = String.format("%s @ %s", inspectorName, inspectorVersion);
        final InspectionSystem tmp = new InspectionSystem(inspectorSystemName, params);
        // The value returned by merge, not tmp, is what the subtasks set on each sequence.
        return inspectionSystemRepository.merge(tmp);
    }
    
    // collect all parameters for the processing history
    private Map<String, String> getInspectorParameters() {
        // Copied into a new HashMap, so adding version and author leaves the inspector's own map
        // unchanged. Inspector parameters named "version" or "author" are overwritten.
        final Map<String, String> params = new HashMap<>(inspector.getParameters());
        params.put("version", inspector.getVersion());
        params.put("author", inspector.getAuthor());
        return params;
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
