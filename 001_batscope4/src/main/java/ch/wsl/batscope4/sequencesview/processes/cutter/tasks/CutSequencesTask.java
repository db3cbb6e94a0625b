/*
 * Re-cuts a batch of sequences into calls within a database transaction step. For each sequence it
 * removes the calls of any earlier cut from the database and the project hash directory, then
 * streams the sequence audio through the shared cutter. Each returned frame becomes a stored call
 * with its offset, length and millisecond gaps to its neighbours. The sequence is then marked as
 * cut by the given cutter system, with its inspector and classifiers reset.
 */
package ch.wsl.batscope4.sequencesview.processes.cutter.tasks;

import ch.wsl.batscope4.api.cut.CallFrame;
import ch.wsl.batscope4.api.cut.Cutter;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CutSequencesTask extends SubTask {

    private static final Logger logger = LoggerFactory.getLogger(CutSequencesTask.class);

    private final CallDao callDao;
    private final ProjectHashDirectory projectHashDirectory;
    private final SequenceDao sequenceDao;

    /**
     * Per-run inputs filled in by the setters; they stay null until then, and buildTask and
     * cutSequence dereference them, so every setter must be called before the operation runs.
     */
    private Cutter cutter;
    private CutterSystem cutterSystem;
    private List<Sequence> sequences;

    public CutSequencesTask(
            @Nonnull final ProjectHashDirectory projectHashDirectory,
            @Nonnull final CallDao callDao,
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus) {
        super(taskBuilder, eventBus);
        this.projectHashDirectory = projectHashDirectory;
        this.callDao = callDao;
        this.sequenceDao = sequenceDao;
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withDatabaseTransaction()
                .withPerSequenceOperation(sequences, "Cutting Sequence", taskLogger, sequence -> {
                    // Progress is reported before the work on each sequence, so the main task
                    // advances even when that sequence's cut later fails.
                    updateMainTaskProgressCallback.run();
                    // Old calls are deleted before cutting, so a sequence cut twice ends up with
                    // only the new set of calls rather than both.
                    deletePreviousCut(sequence);
                    cutSequence(sequence);
                });
    }

    private void deletePreviousCut(@Nonnull final Sequence sequence) {
        // delete calls from project files and database
        for(Call call : callDao.getCall(callDao.getCallIdsForSequence(sequence.getId()))) {
            // Each old call is removed twice: once as a database row and once as a file in the
            // project hash directory.
            callDao.deleteCall(call.getId());
            projectHashDirectory.deleteCall(call);
        }

        // delete calls references in sequence
        sequenceDao.resetCallFields(sequence.getId());
    }

    private void cutSequence(@Nonnull final Sequence sequence) {
        // The cutter call sits outside the try below. Its failure keeps the cutter-specific
        // message instead of being wrapped a second time.
        List<CallFrame> callFrames = getCallFramesFromCutter(sequence);

        try {
            CallFrame previousCallFrame = null;
            for (int i = 0; i < callFrames.size(); i++) {
                CallFrame callFrame = callFrames.get(i);

                final int startIndex = callFrame.getStartIndex();
                final int endIndex = callFrame.getEndIndex();
                // Length is the difference of the frame indices; e.g. a frame from sample 2000 to
                // 2600 gives a call starting at 2000 with 600 samples.
                final int samplesCount = endIndex - startIndex;

                final Call call = new Call(
                        sequence.getId(),
                        sequence.getSequenceParentData().getCollectionId(),
                        startIndex,
                        samplesCount);

                // get the intervals to previous and next calls in samples
                final Integer intervalPre = previousCallFrame == null ? null :
                        callFrame.getStartIndex() - previousCallFrame.getStartIndex();
                final Integer intervalPost = i + 1 >= callFrames.size() ? null :
                        callFrames.get(i + 1).getStartIndex() - callFrame.getStartIndex();

                // set previous call frame for the next iteration
                previousCallFrame = callFrame;

                final Integer sampleRate = sequence.getAudioData().getSampleRate();
                if (intervalPre != null && sampleRate != null) {
                    // The cast to double happens before multiplying by 1000, so large gaps cannot
                    // overflow int and fractions survive; e.g. 4800 samples at 250000 Hz gives
                    // 19.2 ms. Without a sample rate, no interval is set.
                    final double intervalPreInMilliseconds = ((double) intervalPre * 1000) / sampleRate;
                    call.setIntervalPre(intervalPreInMilliseconds);
                }

                if (intervalPost != null && sampleRate != null) {
                    final double intervalPostInMilliseconds = ((double) intervalPost * 1000) / sampleRate;
                    call.setIntervalPost(intervalPostInMilliseconds);
                }

                callDao.insertCall(call);
            }

            // set the next state for the sequence
            sequence.processingHistory().performCut();
            sequence.cutterSystem().set(cutterSystem);
            sequence.inspectionSystem().set(null); // sequences that are cut have no inspector yet
            sequence.classifierSystems().clear();

        } catch (Exception e) {
            final String msg = String.format("Error while processing the sequence: %s", sequence);
            throw new BatScopeTaskException(msg, e);
        }
    }

    @Nonnull
    private List<CallFrame> getCallFramesFromCutter(@Nonnull final Sequence sequence) {
        // try-with-resources closes the audio stream whether the cutter returns or throws, and any
        // failure is rethrown with the sequence id.
        try (final AudioInputStream ais = projectHashDirectory.getSequenceAudioInputStream(sequence)) {
            return cutter.cut(ais);
        } catch (Exception e) {
            throw new BatScopeTaskException("Error while cutter was processing the sequence: " +
                    sequence.getId(), e);
        }
    }

    public void setCutter(@Nonnull final Cutter cutter) {
        this.cutter = cutter;
    }

    public void setSequences(@Nonnull final List<Sequence> sequences) {
        // Stored as an unmodifiable view, so the task cannot change the caller's list through this
        // field.
        this.sequences = Collections.unmodifiableList(sequences);
    }

    public void setCutterSystem(@Nonnull final CutterSystem cutterSystem) {
        this.cutterSystem = cutterSystem;
    }

}
