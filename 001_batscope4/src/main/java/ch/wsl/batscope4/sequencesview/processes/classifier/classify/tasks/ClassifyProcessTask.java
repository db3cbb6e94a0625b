/*
 * Runs sequence classification as one main task built from ordered builder steps. It initialises
 * the chosen classifiers, stores their classifier systems in the repository and asks the user
 * before earlier classifications are replaced. It then may wipe old classifications, hands the
 * sequences to ClassifySequencesTask sub-tasks in parallel, and finally cleans up the classifiers.
 * setClassifiers must be called before buildTask. The first code step sets oldClassifierSystems,
 * which decides whether the removal step does anything, and sequenceClassifiers, which every
 * sub-task receives.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.classify.tasks;

import ch.wsl.batscope4.api.classify.Classifier;
import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.callsview.call.classification.system.OldClassifierSystem;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.sequencesview.processes.classifier.classify.SequenceClassifier;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task for classifying sequences. This is the "main" task, splitting the work into sub-tasks
 * which work on a subset of the sequences.
 */
public final class ClassifyProcessTask extends SequenceProcessTask {
    private static final Logger logger = LoggerFactory.getLogger(ClassifyProcessTask.class);

    /**
     * Used only as the initial capacity of the classifier lists; more classifiers simply make the
     * lists grow.
     */
    private static final int minClassifierSystems = 6;

    private final ClassifierSystemRepository classifierSystemRepository;
    private final ClassifySequencesTaskFactory factory;
    private final CallDao callDao;
    private final CallRawClassificationDao callRawClassificationDao;

    private final Window owner;

    /**
     * Starts empty and is replaced by the repository lookup in allowedToProcessCheck; the removal
     * step reads it to decide whether to wipe classifications.
     */
    private List<OldClassifierSystem> oldClassifierSystems = new ArrayList<>(minClassifierSystems);
    private List<Classifier> selectedClassifiers;
    /**
     * Built in the first code step and handed unchanged to every parallel sub-task.
     */
    private List<SequenceClassifier> sequenceClassifiers;

    public ClassifyProcessTask(@Nonnull final ClassifySequencesTaskFactory factory,
                               @Nonnull final ClassifierSystemRepository classifierSystemRepository,
                               @Nonnull final CallRawClassificationDao callRawClassificationDao,
                               @Nonnull final CallDao callDao,
                               @Nonnull final TaskBuilder taskBuilder,
                               @Nonnull final EventBus eventBus,
                               @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.factory = factory;
        this.classifierSystemRepository = classifierSystemRepository;
        this.callRawClassificationDao = callRawClassificationDao;
        this.callDao = callDao;
        // Kept here as well so the conflict dialog can be attached to the same window.
        this.owner = owner;
        updateTitle("Classify Sequences");
    }

    private static ClassifierSystem createClassifierSystem(@Nonnull final Classifier classifier,
                                                           @Nonnull final Map<String, String> parameters) {
        return new ClassifierSystem(classifier.getName(),
                classifier.getClassifierName(),
                classifier.getClassifierShortName(),
                classifier.getModelName(),
                parameters);

    }

    private static SequenceClassifier createSequenceClassifier(@Nonnull final Classifier classifier,
                                                               @Nonnull final ClassifierSystem classifierSystemWithId) {
        return new SequenceClassifier(classifier, classifierSystemWithId);
    }

    /**
     * Prepares the parameters of the classifier for being stored in the database.
     *
     * @return a map with the classifier's parameters.
     */
    private static Map<String, String> getClassifierParameters(@Nonnull final Classifier classifier) {
        // Copies the classifier's own parameters and then adds model, author and version, so those
        // three keys overwrite any parameter of the same name; for example, a parameter model=x is
        // replaced by the model name.
        Map<String, String> params = new HashMap<>(classifier.getParameters());
        params.put("model", classifier.getModelName());
        params.put("author", classifier.getAuthor());
        params.put("version", classifier.getVersion());
        return params;
    }

    public void setClassifiers(@Nonnull final List<Classifier> selectedClassifiers) {
        // Must be called before buildTask, which iterates this list directly; the read-only view
        // stops the task from changing it, but it still shows later changes the caller makes to
        // the original list.
        this.selectedClassifiers = Collections.unmodifiableList(selectedClassifiers);
    }

    private void allowedToProcessCheck(@Nonnull final Collection<SequenceClassifier> classifiers) {
        List<ClassifierSystem> classifierSystems = classifiers.stream()
                .map(SequenceClassifier::getClassifierSystem)
                .collect(Collectors.toList());
        // Asks the repository which earlier classifier systems apply to the processable sequences,
        // given the systems about to be used; the result is kept in the field so the removal step
        // can see it.
        oldClassifierSystems = classifierSystemRepository.getOldClassifierSystems(classifierSystems, processableSequences);
        // The dialog is shown only when that list is non-empty; it runs on the JavaFX application
        // thread, and this code uses its boolean answer before going on.
        if (!oldClassifierSystems.isEmpty() && !PlatformUtils.runOnFxApplicationThreadWithResult(() -> {
            Alert alert = new Alert(Alert.AlertType.WARNING, "", ButtonType.OK, ButtonType.CANCEL);
            alert.setTitle("Classification Conflict");
            alert.setHeaderText("A previous classifier has already been used.");
            alert.setContentText("Some of the sequences to be processed have already been classified with a " +
                    "previous classifier.\n\n" +
                    "If you proceed, the previous classifications will be removed for these sequences. Proceed?");
            alert.initOwner(owner);
            // Closing the dialog without a choice counts as CANCEL; only the OK button, whose data
            // is OK_DONE, yields true.
            return alert.showAndWait().orElse(ButtonType.CANCEL).getButtonData().equals(ButtonBar.ButtonData.OK_DONE);
        })) {
            // Any answer other than OK cancels this task.
            cancel();
        }
    }

    private List<SequenceClassifier> determineSequenceClassifiers() {
        List<SequenceClassifier> tmp = new ArrayList<>(minClassifierSystems);
        for (Classifier classifier : selectedClassifiers) {
            Map<String, String> parameters = Collections.unmodifiableMap(getClassifierParameters(classifier));
            ClassifierSystem classifierSystem = createClassifierSystem(classifier, parameters);
            // The SequenceClassifier is built from the system the repository returns, not from the
            // new object, so the later steps work with the stored entry.
            ClassifierSystem classifierSystemWithId = classifierSystemRepository.merge(classifierSystem);
            tmp.add(createSequenceClassifier(classifier, classifierSystemWithId));
        }
        return tmp;
    }

    @Override
    public void buildTask(final TaskBuilder builder) {
        selectedClassifiers.forEach(scl -> logger.info("Classify {} Sequences with '{},{} ({})' {}", processableSequences.size(),
                scl.getClassifierShortName(), scl.getClassifierName(), scl.getName(), scl.getModelName()));

        String shortNames = "";
        // Builds the label for the parallel step; classifiers with short names A and B give " A
        // B", with a leading space.
        for (Classifier scl : selectedClassifiers) shortNames+=" "+scl.getClassifierShortName();

        builder
                .withViewRefresh()
                .withStatisticsRecalculation(true)
                .withProjectFilesTransaction()
                .withCode(() -> {
                    // Note: the list of sequence classifiers must be created in a single thread so that
                    // the classifier systems are in the repository (in case of a classifier system being used
                    // multiple times, the following code ensures that they are the same entry in the
                    // classifier systems table).
                    selectedClassifiers.forEach(Classifier::init);
                    // Both the repository merge and the conflict check happen in this single step,
                    // before any sequence is touched.
                    sequenceClassifiers = determineSequenceClassifiers();
                    allowedToProcessCheck(sequenceClassifiers);
                })
                .withPerSequenceOperation(processableSequences, "Removing Old Classifications", taskLogger, sequence -> {
                    // Runs only when conflicts were found, and then for every processable
                    // sequence, not only the conflicting ones: all raw classifications of all its
                    // calls are deleted, its history records the removal and its classifier
                    // systems are cleared.
                    if (!oldClassifierSystems.isEmpty()) {
                        callDao.getCallIdsForSequence(sequence.getId()).forEach(callRawClassificationDao::deleteAllCallRawClassificationsOfCall);
                        sequence.processingHistory().performClassificationRemoval();
                        sequence.classifierSystems().clear();
                    }
                })
                .withParallelization(processableSequences, shortNames, (partition) -> {
                    // Each partition gets its own sub-task from the factory, configured with that
                    // partition and the shared classifier list.
                    ClassifySequencesTask subTask = factory.newClassifySequenceTask();
                    subTask.setSequences(partition);
                    subTask.setSequenceClassifiers(sequenceClassifiers);
                    return subTask;
                })
                .withCode(() -> {
                    // Mirrors the init calls made in the first code step.
                    selectedClassifiers.forEach(Classifier::cleanup);
                });
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
