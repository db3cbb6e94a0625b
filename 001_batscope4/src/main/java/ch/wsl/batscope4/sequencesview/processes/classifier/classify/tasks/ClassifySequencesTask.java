/*
 * Classifies one partition of sequences inside a database transaction. For each sequence whose
 * processing history allows it, every call first loses the raw classifications of the selected
 * classifier systems and is then passed to each classifier with its inspector features and audio.
 * Responses at or above a minimum confidence that map to exactly one taxon are stored as ranked
 * raw classifications. After that the sequence records the classification and the systems used.
 * setSequences and setSequenceClassifiers must be called before the task is built; the threshold
 * and verbosity come from platform properties read in the constructor.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.classify.tasks;

import ch.wsl.batscope4.api.classify.ClassifierResponse;
import ch.wsl.batscope4.api.inspect.InspectorFeature;
import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassification;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.callsview.call.type.CallTypeRepository;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.main.taxonomy.CallType;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.processes.classifier.classify.SequenceClassifier;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task for classifying sequences. This is a sub-task for {@link ClassifyProcessTask}. This task gets a chunk
 * of sequences to be classified.
 */
public final class ClassifySequencesTask extends SubTask {
    private static final Logger logger = LoggerFactory.getLogger(ClassifySequencesTask.class);

    private final CallDao callDao;
    /**
     * Confidence threshold in the range 0 to 1; responses below it are ignored.
     */
    private final double minimumConfidence;
    /**
     * Lower-cased verbosity flags; empty unless the Verbose property is set.
     */
    private String verbose = "";

    private final CallRawClassificationDao callRawClassificationDao;
    private final CallTypeRepository callTypeRepository;
    private final ProjectHashDirectory projectHashDirectory;
    private final TaxonRepository taxonRepository;

    private List<SequenceClassifier> sequenceClassifiers;
    private List<Sequence> sequences;

    public ClassifySequencesTask(@Nonnull final CallTypeRepository callTypeRepository,
                                 @Nonnull final TaxonRepository taxonRepository,
                                 @Nonnull final CallRawClassificationDao callRawClassificationDao,
                                 @Nonnull final CallDao callDao,
                                 @Nonnull final ProjectHashDirectory projectHashDirectory,
                                 @Nonnull final TaskBuilder taskBuilder,
                                 @Nonnull final EventBus eventBus) {
        super(taskBuilder, eventBus);
        this.callTypeRepository = callTypeRepository;
        this.taxonRepository = taxonRepository;
        this.callRawClassificationDao = callRawClassificationDao;
        this.callDao = callDao;
        this.projectHashDirectory = projectHashDirectory;

        String value = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.MinConfidence);
        if (value != null) {
            // Clamps the property into 0..1: "1.5" gives 1, "-0.2" gives 0 and "0.4" stays 0.4; a
            // non-numeric value makes parseDouble throw NumberFormatException out of the
            // constructor.
            minimumConfidence = Math.max (Math.min(1, Double.parseDouble(value)), 0);
        } else {
            // Without the property, the platform default threshold applies.
            minimumConfidence = PlatformUtils.minConfidence;
        }

        String found = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.Verbose);
        if (found  != null) {
            // Lower-casing lets the later substring test match any capitalisation, such as "Vote".
            verbose = found.toLowerCase();
        }

        updateTitle("Classify Sequence");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withDatabaseTransaction()
                .withPerSequenceOperation(sequences, "Classifying Sequence", taskLogger, sequence -> {
                    // Progress advances before the history check, so skipped sequences are counted
                    // too.
                    updateMainTaskProgressCallback.run();
                    if (sequence.processingHistory().canClassify()) {
                        classifySequence(sequence);
                    } else {
                        taskLogger.warning(String.format("Skipping sequence %d - Processing history does not allow operation.", sequence.getId()));
                    }
                });
    }

    private void classifySequence(@Nonnull final Sequence sequence) {
        for (Call call : callDao.getCall(callDao.getCallIdsForSequence(sequence.getId()))) {
            // Results of the selected systems are removed from each call before new ones are
            // written, so running the same classifiers again replaces their earlier rows for that
            // call.
            deleteOldRawClassifications(call);
            classifyCall(sequence, call);
        }
        // Runs after all calls, even if a classifier failed on some call, because classifyCall
        // catches its exceptions.
        sequence.processingHistory().performClassification();
        // Record which classifier systems have been used with this sequence.
        sequenceClassifiers.stream().map(SequenceClassifier::getClassifierSystem)
                .forEach(cs -> sequence.classifierSystems().add(cs));
    }

    private void deleteOldRawClassifications(final Call call) {
        for (SequenceClassifier sequenceClassifier : sequenceClassifiers) {
            callRawClassificationDao.deleteAllCallRawClassificationsOfClassifierForCall(call, sequenceClassifier.getClassifierSystem());
        }
    }

    private void classifyCall(@Nonnull final Sequence sequence, @Nonnull final Call call) {
        Map<String, Double> featuresForClassifiers = prepareInspectorFeatures(call);

        for (SequenceClassifier sequenceClassifier : sequenceClassifiers) {
            updateMessage(sequenceClassifier.toString());
            try {
                // A new audio stream is opened for each classifier and closed when that classifier
                // finishes or throws.
                try (AudioInputStream ais = projectHashDirectory.getCallAudioInputStream(call)) {
                    List<ClassifierResponse> responses = new ArrayList<>(sequenceClassifier.classify(featuresForClassifiers, ais));
                    if (!responses.isEmpty()) {
                        // Sorted by ClassifierResponse's natural ordering; ranks follow this
                        // order.
                        Collections.sort(responses);
                        // Only stored responses use up a rank: of three responses where the second
                        // maps to zero or several taxa, the first gets rank 1 and the third rank
                        // 2.
                        int rank = 1;
                        for (ClassifierResponse response : responses) {
                            // Responses below the threshold get no rank and no log line.
                            if (response.getConfidence()>=minimumConfidence) {
                                if (verbose.contains("vote")) {
                                    logger.info("Vote {},{},{},{},{}", call.getId(), sequence.getId(),
                                            sequenceClassifier.toString(), response.getTaxonName(),
                                            String.format("%.3f", response.getConfidence()));
                                }
                                CallType callType = determineCallType(response.getCallTypeName());
                                CallRawClassification rawClassification = new CallRawClassification(callType, response.getConfidence(), rank);
                                // FIXME: this only works if a species set is active. Must be fixed accordingly.
                                String taxonName = response.getTaxonName();
                                Collection<Taxon> taxons = determineTaxons(taxonName);
                                // Only a single match within the active species set is stored;
                                // zero or several matches are logged as a bad response.
                                if (taxons.size()==1) {
                                    Taxon taxon = taxons.iterator().next();
                                    persistRawClassification(rawClassification, sequenceClassifier.getClassifierSystem(), taxon, call);
                                    rank++;
                                } else {
                                    String msg = String.format("Bad classifier response{call id=%s, classifier response=%s}", call.getId(), response);
                                    logger.warn (msg);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure, including opening the audio, is only logged, and the loop goes on
                // with the next classifier for this call.
                logger.info("Error while classifying call " + call.getId() + " from sequence "+sequence.getId());
            }
        }
    }

    /**
     * Builds a map whose keys are the classifier feature labels and values are the feature values.
     *
     * @param call for which to prepare the inspector features.
     *
     * @return a map with the prepared inspector features.
     */
    private static Map<String, Double> prepareInspectorFeatures(@Nonnull final Call call) {
        Map<InspectorFeature, Double> inspectorFeatures = call.getInspectorFeatures();

        Map<String, Double> featuresForClassifiers = new HashMap<>(60);
        inspectorFeatures.forEach((key, value) -> {
            // Features that share a label overwrite each other, leaving the value iterated last;
            // 60 is only an initial capacity.
            Double d = featuresForClassifiers.put(key.label(), value);
        });

        return featuresForClassifiers;
    }

    private void persistRawClassification(@Nonnull final CallRawClassification rawClassification,
                                          @Nonnull final ClassifierSystem classifierSystem,
                                          @Nonnull final Taxon taxon,
                                          @Nonnull final Call call) {
        updateMessage("Persisting raw classifications");
        callRawClassificationDao.insertCallRawClassification(rawClassification, classifierSystem, taxon, call);
    }

    private Collection<Taxon> determineTaxons(@Nonnull final String taxonClassifierName) {
        // May return zero, one or several taxa; the caller stores a result only when there is
        // exactly one.
        return taxonRepository.getTaxonByClassifierNameWithinActiveSpeciesSet(taxonClassifierName);
    }

    private CallType determineCallType(@Nonnull final String callTypeName) {
        return callTypeRepository.getCallTypeByName(callTypeName);
    }

    public void setSequences(@Nonnull final List<Sequence> sequences) {
        // Stored as a read-only view; must be set before the task is built.
        this.sequences = Collections.unmodifiableList(sequences);
    }

    /* package-private */ void setSequenceClassifiers(@Nonnull final List<SequenceClassifier> sequenceClassifiers) {
        // All sub-tasks receive the same list from the main task; it must be set before this task
        // is built.
        this.sequenceClassifiers = Collections.unmodifiableList(sequenceClassifiers);
    }
}
