/*
 * Imports BatScope 3 sequences from an SD-card directory into one project collection, all inside a
 * single database transaction. For each sequence it converts the record, writes the wave audio
 * into the project hash directory and keeps the digest, and converts the calls with their features
 * and classifications. It then inserts the sequence, then each call with its classifications, and
 * finally copies each call's filled spectrogram image. The inputs arrive through setters that must
 * all be called before the built code runs. A failure in one sequence is logged and the loop goes
 * on to the next, and cancellation is checked between sequences, calls and classifications.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassification;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassification;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.BatScope3TaxonTranslator;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.call.BatScope3Call;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.call.BatScope3CallFile;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.classification.BatScope3Classification;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sequence.BatScope3Sequence;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3ClassifierSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3InspectionSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.BatScope3DataLoader;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.collection.Collection;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemRepository;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Sub-task whose state is split between constructor-injected repositories and DAOs, and per-run
 * inputs set afterwards through the package-level and public setters.
 */
public final class BatScope3ImportSequenceTask extends SubTask {
    /**
     * Counters behind the message and progress values published while calls are converted; the
     * task creates and owns this object.
     */
    private final BatScope3ImportSequenceTaskStatus batScope3ImportSequenceTaskStatus = new BatScope3ImportSequenceTaskStatus();
    private final CallAutoClassificationDao callAutoClassificationDao;
    private final CallDao callDao;
    private final CallRawClassificationDao callRawClassificationDao;
    private final ClassifierSystemRepository classifierSystemRepository;
    private final CutterSystemRepository cutterSystemRepository;
    private final InspectionSystemRepository inspectionSystemRepository;
    private final ProjectHashDirectory projectHashDirectory;
    private final SequenceDao sequenceDao;
    private final BatScope3TaxonTranslator translator;
    /**
     * Loads calls and classifications by BatScope 3 UUID; it is null until setBatScope3DataLoader
     * is called.
     */
    private BatScope3DataLoader batScope3DataLoader;
    private List<BatScope3Sequence> batScope3Sequences;
    /**
     * Target collection; its id is stamped on every imported call and its name and id go into each
     * sequence's parent data.
     */
    private Collection collection;
    private String modelName;
    private Project project;
    /**
     * Root directory; each sequence's files are looked up under the sub-directory named by
     * getDirectoryName().
     */
    private Path sdCardPath;

    /**
     * Only stores collaborators and sets the title; nothing is imported until the task code built
     * in buildTask runs.
     */
    public BatScope3ImportSequenceTask(@Nonnull final CutterSystemRepository cutterSystemRepository,
                                       @Nonnull final InspectionSystemRepository inspectionSystemRepository,
                                       @Nonnull final ClassifierSystemRepository classifierSystemRepository,
                                       @Nonnull final SequenceDao sequenceDao,
                                       @Nonnull final CallDao callDao,
                                       @Nonnull final CallAutoClassificationDao callAutoClassificationDao,
                                       @Nonnull final CallRawClassificationDao callRawClassificationDao,
                                       @Nonnull final BatScope3TaxonTranslator translator,
                                       @Nonnull final ProjectHashDirectory projectHashDirectory,
                                       @Nonnull final TaskBuilder taskBuilder,
                                       @Nonnull final EventBus eventBus) {
        super(taskBuilder, eventBus);
        this.cutterSystemRepository = cutterSystemRepository;
        this.inspectionSystemRepository = inspectionSystemRepository;
        this.classifierSystemRepository = classifierSystemRepository;
        this.sequenceDao = sequenceDao;
        this.callDao = callDao;
        this.callAutoClassificationDao = callAutoClassificationDao;
        this.callRawClassificationDao = callRawClassificationDao;
        this.translator = translator;
        this.projectHashDirectory = projectHashDirectory;
        ImageIO.setUseCache(false); // keep ImageIO from using a disk cache
        updateTitle("BatScope 3 Sequences Import");
    }

    /**
     * Copies the feature map read from the BatScope 3 call file onto the converted call, keyed by
     * feature name.
     */
    private static void setFeatures(@Nonnull final Call batscope4Call, @Nonnull final BatScope3CallFile bs3CallFile) {
        Map<String, Double> batScope3CallFeatures = bs3CallFile.getCallFeatures();
        batscope4Call.setInspectorFeaturesOfBatScope3(batScope3CallFeatures);
    }

    /**
     * Resolves a call's own file inside its sequence directory and wraps it, so the cutter offset
     * and features can be read from it.
     */
    private static BatScope3CallFile getBatScope3CallFile(@Nonnull final Path batScope3SequencePath,
                                                          @Nonnull final BatScope3Call batScope3Call) {
        Path batScopeCallFile = batScope3Call.getCallFilePath(batScope3SequencePath);
        return new BatScope3CallFile(batScopeCallFile);
    }

    /**
     * Registers the import as transactional code; the lambda reads the fields filled by the
     * setters when it runs, not when it is built.
     */
    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withDatabaseTransaction().withCode(() -> {
            // Resets the sequence counter to zero along with the total, so repeated runs restart
            // the progress at 0 of N.
            batScope3ImportSequenceTaskStatus.setTotalNumberOfSequences(batScope3Sequences.size());
            for (final BatScope3Sequence batScope3Sequence : batScope3Sequences) {
                try {
                    // Sequence directory, for example sdCardPath/<directory name>, shared by the
                    // audio copy, call loading and image copy below.
                    final Path batScope3SequencePath = sdCardPath.resolve(batScope3Sequence.getDirectoryName());
                    final Sequence sequence = importSequence(batScope3Sequence);
                    // The audio is written and its hash set on the sequence before insertSequence,
                    // so the stored row already carries the digest.
                    copySequenceFiles(batScope3Sequence, sequence, batScope3SequencePath);
                    // Returns an empty map when the sequence is not both cut and inspected; the
                    // loops below then insert and copy nothing.
                    final Map<BatScope3Call, Call> calls = importCalls(batScope3Sequence, sequence);
                    // The sequence is inserted before its calls, which reference it by id in the
                    // loop that follows.
                    sequenceDao.insertSequence(sequence);
                    final Sequence persistedSequence = sequenceDao.getSequence(sequence.getId());
                    persistedSequence.verifications().addAll(sequence.verifications());

                    // Each call gets its sequence and collection ids here, just before insertion,
                    // because conversion left them unset.
                    for (Call call : calls.values()) {
                        call.setSequenceId(sequence.getId());
                        call.setCollectionId(collection.getId());
                        persistCall(call);
                        // Cancellation stops inserting further calls of this sequence; the outer
                        // check then ends the sequence loop.
                        if (isCancelled()) {
                            break;
                        }
                    }
                    // Image copying runs after all inserts; an IOException becomes a
                    // BatScopeTaskException, is caught below, and skips the remaining images of
                    // this sequence.
                    calls.forEach((bs3call, bs4call) -> copyCallFiles(batScope3SequencePath, bs3call, bs4call));
                } catch (Exception e) {
                    taskContext.logger().error("Failed to import sequence " + batScope3Sequence.getName(), e);
                }
                if (isCancelled()) {
                    break;
                }
            }
        });
    }

    /**
     * Counts the sequence for the status message before converting it, so the first sequence is
     * shown as 1 of N.
     */
    private Sequence importSequence(@Nonnull final BatScope3Sequence batScope3Sequence) {
        batScope3ImportSequenceTaskStatus.increaseSequenceCounter();
        final Sequence sequence = batScope3Sequence.toBatScope4Sequence();
        sequence.setSequenceParentData(new Sequence.SequenceParentData(project.getName(), project.getId(), collection.getName(), collection.getId()));

        return sequence;
    }

    /**
     * Converts a sequence's calls and sets its cutter and inspection systems; it returns a map
     * from each BatScope 3 call to its converted call.
     */
    private Map<BatScope3Call, Call> importCalls(@Nonnull final BatScope3Sequence batScope3Sequence,
                                                 @Nonnull final Sequence sequence) {
        final Path batScope3SequencePath = sdCardPath.resolve(batScope3Sequence.getDirectoryName());
        final Map<BatScope3Call, Call> calls = new HashMap<>();
        // Only sequences that are both cut and inspected have calls loaded; any other sequence
        // gets an empty-parameter cutter system and no calls.
        if (batScope3Sequence.isCut() && batScope3Sequence.isInspected()) {
            final Set<BatScope3Call> batScope3Calls = batScope3DataLoader.loadCalls(batScope3Sequence.getUuid());
            // Resets the call counter per sequence, so with 10 calls the message runs from Call
            // 1/10 to Call 10/10 for each sequence.
            batScope3ImportSequenceTaskStatus.setTotalNumberOfCalls(batScope3Calls.size());
            for (final BatScope3Call batScope3Call : batScope3Calls) {
                batScope3ImportSequenceTaskStatus.increaseCallCounter();
                updateMessage(batScope3ImportSequenceTaskStatus.statusMessage());
                // Progress is reported in sequences rather than calls, so for the second of five
                // sequences it is 2 of 5 for all of its calls.
                updateProgress(batScope3ImportSequenceTaskStatus.workDone(), batScope3ImportSequenceTaskStatus.totalWork());
                final BatScope3CallFile bs3CallFile = getBatScope3CallFile(batScope3SequencePath, batScope3Call);
                // The offset read from the call file is passed into the conversion, which
                // positions the call within the sequence.
                final int sequenceOffSet = bs3CallFile.getBatCutterSequenceOffset();
                final Call batscope4Call = batScope3Call.toBatScope4Call(sequenceOffSet);
                final BatScope3InspectionSystem batScope3InspectionSystem = batScope3Call.getInspectionSystem();
                final CutterSystem cutterSystem = batScope3InspectionSystem.toCutterSystem();
                // Both systems are derived from each call's inspection system and merged through
                // the repositories; each call sets them again, so the last call processed decides
                // the stored value.
                sequence.cutterSystem().set(cutterSystemRepository.merge(cutterSystem));
                setInspectionSystem(sequence, batScope3Call);
                setFeatures(batscope4Call, bs3CallFile);
                final List<BatScope3Classification> batScope3Classifications = batScope3DataLoader.loadClassifications(
                        batScope3Call.getUuid());
                // Classifications are loaded per call UUID and each one is attached to the
                // converted call in memory; persisting happens later in persistCall.
                for (final BatScope3Classification batScope3Classification : batScope3Classifications) {
                    importClassification(batScope3Classification, batscope4Call, sequence);
                }
                calls.put(batScope3Call, batscope4Call);
            }
        } else {
            // sequences that are not cut and inspected get a cutter system with empty parameters
            final CutterSystem cutterSystem = BatScope3InspectionSystem.newCutterSystemWithEmptyParametersForBatScope3Import();
            sequence.cutterSystem().set(cutterSystemRepository.merge(cutterSystem));
        }

        return calls;
    }

    /**
     * Adds the classifier system to the sequence, then turns the BatScope 3 species name into an
     * auto-classification on the call when a taxon is found.
     */
    private void importClassification(@Nonnull final BatScope3Classification batScope3Classification,
                                      @Nonnull final Call batscope4Call,
                                      @Nonnull final Sequence sequence) {
        final BatScope3ClassifierSystem batScope3ClassifierSystem = batScope3Classification.getBatScope3ClassifierSystem();
        final ClassifierSystem classifierSystem = getClassifierSystem(batScope3ClassifierSystem);
        // The classifier system is added even when the species name maps to no taxon below.
        sequence.classifierSystems().add(classifierSystem);
        final List<Taxon> taxons = translator.getTaxonsByBatScope3SpeciesName(batScope3Classification.getSpeciesName());
        // With no matching taxon the classification is dropped; with several matches only the
        // first in the list is used.
        if (!taxons.isEmpty()) {
            final Taxon batscope4Taxon = taxons.get(0);
            final double probability = batScope3Classification.getProbability();
            final int rank = batScope3Classification.getRank();
            final CallAutoClassification classification = new CallAutoClassification(classifierSystem,
                                                                                     batscope4Taxon,
                                                                                     rank,
                                                                                     probability);
            batscope4Call.addClassification(classification);
        }
    }

    /**
     * Converts using the model name set through setModelName and returns the repository's merged
     * instance rather than the freshly converted one.
     */
    private ClassifierSystem getClassifierSystem(@Nonnull final BatScope3ClassifierSystem batScope3ClassifierSystem) {
        final ClassifierSystem classifierSystem = batScope3ClassifierSystem.toClassifierSystem(modelName);
        return classifierSystemRepository.merge(classifierSystem);
    }

    private void copyCallFiles(@Nonnull final Path batScope3SequencePath,
                               @Nonnull final BatScope3Call batScope3Call,
                               @Nonnull final Call call) {
        copyCallImageFiles(batScope3SequencePath, batScope3Call, call);
    }

    /**
     * Wraps the checked IOException in the unchecked BatScopeTaskException so the copy can run
     * inside the forEach lambda in buildTask.
     */
    private void copyCallImageFiles(@Nonnull final Path batScope3SequencePath,
                                    @Nonnull final BatScope3Call batScope3Call,
                                    @Nonnull final Call call) {
        try {
            transferCallSpecFilAsJpg(batScope3SequencePath, batScope3Call, call);
        } catch (IOException e) {
            throw new BatScopeTaskException("Could not copy image files", e);
        }
    }

    /**
     * Copies the BatScope 3 filled spectrogram byte for byte into the output the project hash
     * directory opens for this call.
     */
    private void transferCallSpecFilAsJpg(@Nonnull final Path batScope3SequencePath,
                                          @Nonnull final BatScope3Call batScope3Call,
                                          @Nonnull final Call call) throws IOException {
        final Path specFilSourceFile = batScope3Call.getSpectrogramFilledFilePath(batScope3SequencePath);
        // The try-with-resources closes the stream even when Files.copy fails.
        try (final OutputStream os = projectHashDirectory.writeCallFilteredSpectrogram(call)) {
            Files.copy(specFilSourceFile, os);
        }
    }

    /**
     * Converts the call's inspection system and stores the merged instance on the sequence,
     * replacing any value set for an earlier call.
     */
    private void setInspectionSystem(@Nonnull final Sequence sequence,
                                     @Nonnull final BatScope3Call call) {
        final BatScope3InspectionSystem batScope3InspectionSystem = call.getInspectionSystem();
        final InspectionSystem inspectionSystem = batScope3InspectionSystem.toInspectionSystem();
        sequence.inspectionSystem().set(inspectionSystemRepository.merge(inspectionSystem));
    }

    /**
     * Decodes the sequence's wave file as audio, writes it to the project hash directory under the
     * project file, and stores the returned digest as the sequence hash.
     */
    private void copySequenceFiles(@Nonnull final BatScope3Sequence batScope3Sequence,
                                   @Nonnull final Sequence sequence,
                                   @Nonnull final Path batScope3SequencePath) {
        try (final AudioInputStream ais = AudioSystem.getAudioInputStream(
                batScope3Sequence.getWaveFilePath(batScope3SequencePath).toFile())
        ) {
            final byte[] digest = projectHashDirectory.writeSequence(project.getProjectFile(), ais);
            sequence.setSequenceHash(digest);
        } catch (Exception e) {
            // Any failure, including an unreadable audio format, is wrapped and reaches the
            // per-sequence catch in buildTask.
            throw new BatScopeTaskException("Error while copying sequence files", e);
        }
    }

    /**
     * Inserts the call first, then its classifications, so each classification row can reference
     * the call.
     */
    private void persistCall(@Nonnull final Call call) {
        callDao.insertCall(call);
        final List<CallAutoClassification> classifications = call.getClassifications();
        for (final CallAutoClassification classification: classifications) {
            persistClassification(call, classification);
            if (isCancelled()) {
                break;
            }
        }
    }

    /**
     * Inserts the auto-classification, then its raw classifications, each linked to both the
     * auto-classification and the call.
     */
    private void persistClassification(@Nonnull final Call call,
                                       @Nonnull final CallAutoClassification classification) {
        callAutoClassificationDao.insertCallAutoClassification(classification, call);
        final List<CallRawClassification> callRawClassifications = classification.getCallRawClassifications();
        for (final CallRawClassification callRawClassification: callRawClassifications) {
            callRawClassificationDao.insertCallRawClassification(callRawClassification, classification, call);
            if (isCancelled()) {
                break;
            }
        }
    }

    void setBatScope3DataLoader(@Nonnull final BatScope3DataLoader batScope3DataLoader) {
        this.batScope3DataLoader = batScope3DataLoader;
    }

    /**
     * Stores an unmodifiable view, so the task cannot change the list; changes the caller makes to
     * the list are still visible through the view.
     */
    void setBatScope3Sequences(@Nonnull final List<BatScope3Sequence> batScope3Sequences) {
        this.batScope3Sequences = Collections.unmodifiableList(batScope3Sequences);
    }

    public void setProject(@Nonnull final Project project) {
        this.project = project;
    }

    public void setCollection(@Nonnull final Collection collection) {
        this.collection = collection;
    }

    /**
     * Required before the task runs; buildTask and importCalls resolve every sequence directory
     * against this path.
     */
    void setSdCardPath(@Nonnull final Path sdCardPath) {
        this.sdCardPath = sdCardPath;
    }

    /**
     * Required before the task runs; it is passed to every classifier-system conversion.
     */
    void setModelName(@Nonnull final String modelName) {
        this.modelName = modelName;
    }
}
