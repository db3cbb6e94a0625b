/*
 * Re-inspects one batch of sequences inside a database transaction. For each sequence whose
 * processing history permits it, every call is re-analysed by the inspector with the configured
 * high pass filter. The call's database row is then replaced by a copy carrying the new features,
 * and a filtered spectrogram image is written. setSequences, setInspector, setInspectionSystem and
 * setHighPassFilter must all be called before the task is built, as InspectorProcessTask does for
 * each partition.
 */
package ch.wsl.batscope4.sequencesview.processes.inspector.tasks;

import ch.wsl.batscope4.api.inspect.Inspector;
import ch.wsl.batscope4.api.spectrogram.Spectrogram;
import ch.wsl.batscope4.api.spectrogram.color.JETColorMap;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.eventbus.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;

public final class InspectSequencesTask extends SubTask {
    
    private final CallDao callDao;
    private final ProjectHashDirectory projectHashDirectory;
    private InspectionSystem inspectionSystem;
    private Inspector inspector;
    private List<Sequence> sequences;
    private int highPassFilter;
    
    public InspectSequencesTask(@Nonnull final ProjectHashDirectory projectHashDirectory, 
                                @Nonnull final CallDao callDao,
                                @Nonnull final TaskBuilder taskBuilder, 
                                @Nonnull final EventBus eventBus) {
        super(taskBuilder, eventBus);
        this.projectHashDirectory = projectHashDirectory;
        this.callDao = callDao;
    }
    
    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withDatabaseTransaction().withPerSequenceOperation(
            sequences, "Inspecting Sequence", taskLogger, sequence -> {
                // Progress is reported before the history check, so skipped sequences count toward
                // progress too.
                updateMainTaskProgressCallback.run();
                if (sequence.processingHistory().canInspect()) {
                    // Calls are processed first, so a failure ends this operation before the
                    // history and inspection system are updated.
                    inspectSequence(sequence);
                    sequence.processingHistory().performInspection();
                    sequence.inspectionSystem().set(inspectionSystem);
                    // New features make results from earlier classifiers obsolete, so they are
                    // dropped.
                    sequence.classifierSystems().clear(); // invalidate classifications
                } else {
                    taskLogger.warning(String.format("Skipping sequence %d - Processing history does not allow operation.", sequence.getId()));
                }
            }
        );
    }
    
    private void inspectSequence(@Nonnull final Sequence sequence) {
        for(final Call call : callDao.getCall(callDao.getCallIdsForSequence(sequence.getId()))) {
            call.invalidateSpectrogramCache();
            // The cache reset and the new filter come before the spectrogram is requested below.
            // The filter is in Hz, and 0 means the view's disabled entry was chosen.
            call.setHighPassFilter(highPassFilter);

            try(final AudioInputStream ais = projectHashDirectory.getCallAudioInputStream(call)) {
                // Get filtered spectrogram from inspector
                final Spectrogram spec = projectHashDirectory.getCallSpectrogram(call);
                // The call id is handed to the inspector together with the audio stream, and the
                // features come back keyed by name.
                final Map<String, Double> features = spec.inspectAndFilter(inspector, ais, call.getId());
                
                // Update database
                callDao.deleteCall(call.getId());
                // The row is deleted and reinserted as a copy carrying the features, inside the
                // transaction opened in buildTask.
                callDao.insertCall(call.copyForInspectionProcess(features));
                
                // Save spectrogram
                try(final OutputStream os = projectHashDirectory.writeCallFilteredSpectrogram(call)) {
                    spec.writeImageAsJpeg(os, new JETColorMap());
                }                
            } catch (Exception e) {
                // A failure in audio reading, inspection, database update or image writing is
                // wrapped with the sequence id and stops the remaining calls.
                throw new BatScopeTaskException("Error inspecting sequence " + sequence.getId(), e);
            }
        }
    }
    
    private void writeFeaturesToTxtFile(final String Filename, final Map<String, Double> features)
    {
        // Writes the features, sorted by name, to a text file
        final File f = new File(Filename);
        final TreeMap<String, Double> fsorted = new TreeMap<>(features);
        try (final FileOutputStream fos = new FileOutputStream(f)) {
            final BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            fsorted.forEach((featureName, featureValue) -> {
                try {
                    bw.write(featureName + " " + featureValue);
                    bw.newLine();
                } catch (Exception ex1) { }
            });
            bw.close();
        } catch (Exception ex2) {
        
        }
    }
    
    public void setSequences(@Nonnull final List<Sequence> sequences) {
        // Stored as an unmodifiable view of the caller's list.
        this.sequences = Collections.unmodifiableList(sequences);
    }
    
    public void setInspector(@Nonnull final Inspector inspector) {
        this.inspector = inspector;
    }
    
    public void setInspectionSystem(final @Nonnull InspectionSystem inspectionSystem) {
        this.inspectionSystem = inspectionSystem;
    }
    
    public void setHighPassFilter(int highPassFilter) {
        this.highPassFilter = highPassFilter;
    }
}
