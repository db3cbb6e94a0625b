package ch.wsl.batscope4.sequencesview.sequence;

import ch.wsl.batscope4.api.exportimport.importer.ImportSequence;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.collection.Collection;
import ch.wsl.batscope4.sequencesview.detail.details.SequenceCallData;
import ch.wsl.batscope4.sequencesview.detail.details.SnrData;
import ch.wsl.batscope4.sequencesview.detail.map.community.Community;
import ch.wsl.batscope4.sequencesview.detail.map.community.GpsData;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.AudioData;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;

import java.lang.ref.SoftReference;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.scene.image.Image;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Mutable model of one recorded sequence. UI state is kept in JavaFX properties and observable
 * collections so that views and bindings update when it changes.
 */
public final class Sequence {
    private final BooleanProperty selected;
    private final BooleanProperty status;
    private final ObjectProperty<CutterSystem> cutterSystem;
    private final ObjectProperty<InspectionSystem> inspectionSystem;
    private final ObservableSet<ClassifierSystem> classifierSystems;
    private final ObjectProperty<UploadSystem> uploadSystem;
    private final StringProperty notes;
    private final ProcessingHistory processingHistory;
    private final ObservableList<Category> categories;
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private final ObservableList<SequenceAutoClassification> autoClassifications;
    private final LocalDateTime importDateTime;
    private final String name;
    private final Map<String, String> recorderValues;
    private final ObservableSet<Verification> verifications;
    private final ObservableList<Verification> verificationsList;
    private int channel;
    private int samplerate;
    private int sampleCount;
    private Community community;
    private GpsData gpsData;
    private LocalDateTime recordingTimestamps;
    private SequenceCallData sequenceCallData;
    private byte[] sequenceHash;
    private SequenceParentData sequenceParentData;
    private SnrData snrData;
    private Double temperature;
    private SoftReference<Image> spectrogram;
    private final StringBinding verificationsStringBinding;
    private final BooleanBinding nullVerifiedBinding;
    private final BooleanBinding doVerificationsMatchBinding;

    /**
     * Standard constructor.
     *
     * @param sequenceName name of the sequence
     * @param processingHistory processing history
     * @param importDateTime date and time when the sequence was imported
     */
    public Sequence(@Nonnull final String sequenceName, @Nonnull final ProcessingHistory processingHistory,
                    @Nonnull final LocalDateTime importDateTime) {
        // New sequences start with both the selection and the status flag set to true.
        selected = new SimpleBooleanProperty(true);
        status = new SimpleBooleanProperty(true);
        cutterSystem = new SimpleObjectProperty<>();
        inspectionSystem = new SimpleObjectProperty<>();
        classifierSystems = FXCollections.observableSet();
        uploadSystem = new SimpleObjectProperty<>();
        notes = new SimpleStringProperty();
        categories = FXCollections.observableArrayList();
        autoClassifications = FXCollections.observableArrayList();
        recorderValues = new HashMap<>(20);
        verifications = FXCollections.observableSet();
        verificationsList = FXCollections.observableArrayList();

        this.name = sequenceName;
        this.processingHistory = processingHistory;
        this.importDateTime = importDateTime;

        // The order matters. The string and match bindings read nullVerifiedBinding, so it must
        // exist before they are created.
        nullVerifiedBinding = createNullVerifiedBinding();
        verificationsStringBinding = createVerificationsStringBinding();
        doVerificationsMatchBinding = createDoVerificationsMatchBinding();

        // Keeps verificationsList in step with the set. Because the set rejects duplicates, the
        // list never holds one twice, and it keeps insertion order. Edits made directly to the
        // list are not copied back to the set.
        verifications.addListener((SetChangeListener<? super Verification>) change -> {
            if(change.wasAdded()) {
                verificationsList.add(change.getElementAdded());
            } else {
                verificationsList.remove(change.getElementRemoved());
            }
        });
    }

    /**
     * The processing history starts with bits 0 when all imported verification sets are empty, and
     * with the INVALID_MANUAL bits otherwise. For example, set sizes 0 and 0 give 0, while 1 and 0
     * give INVALID_MANUAL. The verifications themselves are not added here, and the import time is
     * taken from the clock.
     */
    public static Sequence ofImportSequence(ImportSequence importSequence) {
        Sequence sequence = new Sequence(importSequence.getName(),
                new ProcessingHistory(importSequence.getVerifications().stream().mapToInt(set -> set.size()).sum()==0 ? 0 : ProcessingHistory.VerificationState.INVALID_MANUAL.bits),
                LocalDateTime.now());

        sequence.setGpsData(new GpsData(importSequence.getGpsAltitude(),importSequence.getGpsHdop(),importSequence.getGpsLongitude(),importSequence.getGpsLatitude(),importSequence.getGpsSatellites()));
        sequence.setTemperature(importSequence.getTemperature());
        sequence.setRecorderValues(importSequence.getRecorderValues());
        sequence.notes().set(importSequence.getNotes());
        sequence.setRecordingTimestamps(importSequence.getRecordDateTime());

        return sequence;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public BooleanProperty selected() {
        return selected;
    }

    public BooleanProperty status() {
        return status;
    }

    public ObjectProperty<CutterSystem> cutterSystem() {
        return cutterSystem;
    }

    public ObjectProperty<InspectionSystem> inspectionSystem() {
        return inspectionSystem;
    }

    public ObservableSet<ClassifierSystem> classifierSystems() {
        return classifierSystems;
    }

    public ObjectProperty<UploadSystem> uploadSystem() {
        return uploadSystem;
    }

    public StringProperty notes() {
        return notes;
    }

    public ProcessingHistory processingHistory() {
        return processingHistory;
    }

    /**
     * @return file name of sequence.
     */
    public String getName() {
        return name;
    }

    /**
     * Hashed version of the sequence.
     *
     * @return copy of the hash of the sequence, or an empty array if none is set.
     */
    public byte[] getSequenceHash() {
        // A copy is returned so that callers cannot change the stored hash.
        if (this.sequenceHash != null) {
            return Arrays.copyOf(this.sequenceHash, this.sequenceHash.length);
        }

        // A fresh empty array is returned on each call when no hash has been set.
        return ArrayUtils.EMPTY_BYTE_ARRAY.clone();
    }

    /**
     * Set the hash of the sequence.
     *
     * @param sequenceHash hash of the sequence.
     */
    public void setSequenceHash(@Nonnull final byte[] sequenceHash) {
        // The array is stored as a copy. A null argument throws when its length is read.
        this.sequenceHash = Arrays.copyOf(sequenceHash, sequenceHash.length);
    }

    /**
     * Recorder id and value in each row.
     *
     * @see ImportSequence
     * @return Map of recorder id and the value.
     */
    public Map<String, String> getRecorderValues() {
        // This is a read-only view, so later setRecorderValues calls show through it.
        return Collections.unmodifiableMap(recorderValues);
    }

    public void setRecorderValues(@Nonnull final Map<String, String> recorderValues) {
        // The values are merged in: equal keys are overwritten and other keys are kept. Nothing is
        // ever removed.
        this.recorderValues.putAll(recorderValues);
    }

    public ObservableList<Category> categories() {
        return categories;
    }

    public ObservableList<SequenceAutoClassification> autoClassifications() {
        return autoClassifications;
    }

    public ObservableSet<Verification> verifications() {
        return verifications;
    }

    public ObservableList<Verification> verificationsList() {
        return verificationsList;
    }

    /**
     * Returns the spectrogram.
     * <p>
     * The spectrogram is stored in a SoftReference to allow GC to
     * collect the Image, if memory runs short.<br>
     * if the reference to the spectrogram is invalid, NULL is returned.
     * </p>
     *
     * @return the spectrogram or null if not available.
     */
    public Image getSpectrogram() {
        if (spectrogram == null) {
            return null;
        }

        return spectrogram.get();
    }

    /**
     * Set the spectrogram in a SoftReference,
     * so that GC can collect when memory runs short.
     *
     * @param spectrogram image of the sequence
     */
    public void setSpectrogram(final Image spectrogram) {
        // Passing null stores a reference to null, so the getter then returns null.
        this.spectrogram = new SoftReference<>(spectrogram);
    }

    /**
     * A "NULL verification" means the verification set is empty while the state's isNotNo is true.
     * The binding recomputes when either the set or the state changes.
     */
    private BooleanBinding createNullVerifiedBinding() {
        final ObjectBinding<ProcessingHistory.VerificationState> verifiedState = processingHistory.getVerificationState();

        return Bindings.createBooleanBinding(
                () -> verifications.isEmpty() && verifiedState.get().isNotNo(),
                verifications, verifiedState);
    }

    public BooleanBinding getNullVerifiedBinding() {
        return nullVerifiedBinding;
    }

    private StringBinding createVerificationsStringBinding() {
        // Ranks are listed in ascending order. Within one rank the names are sorted and joined
        // with " or ", and genus taxa get " sp.". For example, rank 1 {A} and rank 2 {C, B} give
        // "A, B or C". An empty set that is not a NULL verification gives "".
        return Bindings.createStringBinding(() -> {
            if(nullVerifiedBinding.get()) { // NULL Verifizierung
                return "NULL";
            } else { // entweder invalid oder nicht verifiziert
                // bucketing nach rank
                final Map<Integer, List<Verification>> rankMap = verifications.stream()
                    .collect(Collectors.groupingBy(Verification::getRank));

                // sorting der ränge
                final Map<Integer, List<Verification>> sortedRankMap = new TreeMap<>(rankMap);

                // T1 or T2, T3 or T4 or T5
                final List<String> sameRankings = new ArrayList<>(sortedRankMap.size());
                sortedRankMap.forEach((k, list) -> sameRankings.add(
                        list.stream().map(v -> v.getTaxon().getClassifierName() + (v.getTaxon().isGenusTaxon() ? " sp." : ""))
                                .sorted().collect(Collectors.joining(" or "))
                ));

                return String.join(", ", sameRankings);
            }
         }, verifications, nullVerifiedBinding);
    }

    public StringBinding getVerificationsStringBinding() {
        return verificationsStringBinding;
    }

    private BooleanBinding createDoVerificationsMatchBinding() {
        // For a NULL verification, the binding matches only when there are no auto
        // classifications. Otherwise the verifications, taken by ascending rank, must equal the
        // auto classifications in list order, one per rank. For example, verifications A(1) and
        // B(2) match [A, B, C] but not [B, A]. Extra classifications are ignored. Two
        // verifications of the same rank, or more verifications than classifications, give false.
        return Bindings.createBooleanBinding(() -> {
            if(nullVerifiedBinding.get()) { // NULL Verifizierung
                return autoClassifications.isEmpty(); // wenn NULL autoClassifications leer, Treffer
            } else {
                final Iterator<SequenceAutoClassification> classifications = autoClassifications.iterator();
                // Starting at -1 lets the first verification pass the rank check, provided that no
                // rank is -1.
                int lastRank = -1;

                // Equal ranks come out of the set in no fixed order. Any such pair fails anyway,
                // because lastRank repeats.
                for(Verification verification : verifications.stream().sorted(Comparator.comparing(Verification::getRank)).collect(Collectors.toList())) {
                    if(lastRank != verification.getRank()
                            && classifications.hasNext() && classifications.next().getTaxon().equals(verification.getTaxon())) {
                        lastRank = verification.getRank();
                    } else {
                        return false;
                    }
                }
                return true;
            }
        }, autoClassifications, verifications, processingHistory.getVerificationState());
    }

    public BooleanBinding getDoVerificationsMatchBinding() {
        return doVerificationsMatchBinding;
    }

    /**
     * Sets / overwrites the community.
     * <p>
     * Does NOT overwrite the latitude and longitude values.
     * </p>
     * @param community community, which is set
     */
    public void setCommunity(@Nonnull final Community community) {
        this.community = community;
    }

    public GpsData getGpsData() {
        return gpsData;
    }

    public void setGpsData(@Nonnull final GpsData gpsData) {
        this.gpsData = gpsData;
    }

    public SequenceParentData getSequenceParentData() {
        return sequenceParentData;
    }

    public void setSequenceParentData(@Nonnull final SequenceParentData sequenceParentData) {
        this.sequenceParentData = sequenceParentData;
    }

    public LocalDateTime getImportDateTime() {
        return importDateTime;
    }

    public LocalDateTime getRecordingTimestamp() {
        return recordingTimestamps;
    }

    public LocalDate getNightDate() {
        if(recordingTimestamps == null) {
            return null;
        }

        // A recording made before noon belongs to the previous day's night. For example, 02:30
        // counts for the previous calendar day and 22:00 for its own day.
        return recordingTimestamps.toLocalDate().minusDays(recordingTimestamps.getHour()<12 ? 1 : 0);
    }

    public void setRecordingTimestamps(@Nonnull final LocalDateTime recordingTimestamps) {
        this.recordingTimestamps = recordingTimestamps;
    }

    public SnrData getSnrData() {
        return snrData;
    }

    /**
     * @return the channel
     */
    public int getChannel() {
        return channel;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSnrData(@Nonnull final SnrData snrData) {
        this.snrData = snrData;
    }

    public AudioData getAudioData() {
        // A new AudioData is built on each call. Both values are 0 until their setters run.
        return new AudioData(samplerate, sampleCount);
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public SequenceCallData getSequenceCallData() {
        return sequenceCallData;
    }

    public void setSequenceCallData(@Nonnull final SequenceCallData sequenceCallData) {
        this.sequenceCallData = sequenceCallData;
    }

    /**
     * Returns classifier name of the taxon for the best auto classification result,
     * if an auto classification result for the sequence is available,
     * otherwise null is returned.
     *
     * @return null or the taxon name for the best classification result
     */
    public String getTaxonDisplayNameOfBestAutoClassification() {
        if(isClassificationAvailable()) {
            // The first list entry is taken as the best result. This relies on the list being
            // filled best-first.
            return autoClassifications.get(0).getTaxon().getClassifierName();
        }

        return null;
    }

    private boolean isClassificationAvailable() {
        return !autoClassifications.isEmpty();
    }

    /**
     * Returns absolute frequency of the taxon for the best auto classification result,
     * if an auto classification result for the sequence is available,
     * otherwise null is returned.
     *
     * @return null or absolute frequency for the best classification result
     */
    public Integer getAbsoluteFrequencyOfBestAutoClassification() {
        if(isClassificationAvailable()) {
            return  autoClassifications.get(0).getAbsoluteFrequency();
        }

        return null;
    }

    /**
     * Returns relative frequency used calls of the taxon for the best auto classification result,
     * if an auto classification result for the sequence is available,
     * otherwise null is returned.
     *
     * @return null or the relative frequency used calls for the best classification result
     */
    public Double getRelativeFrequencyUsedCallsOfBestAutoClassification() {
        if(isClassificationAvailable()) {
            return autoClassifications.get(0).getRelativeFrequencyUsedCalls();
        }

        return null;
    }

    /**
     * Returns relative frequency total calls of the taxon for the best auto classification result,
     * if an auto classification result for the sequence is available,
     * otherwise null is returned.
     *
     * @return null or the relative frequency total calls for the best classification result
     */
    public Double getRelativeFrequencyTotalCallsOfBestAutoClassification() {
        if(isClassificationAvailable()) {
            return  autoClassifications.get(0).getRelativeFrequencyTotalCalls();
        }

        return null;
    }

    /**
     * Returns the confidence of the taxon for the best auto classification result,
     * if an auto classification result for the sequence is available,
     * otherwise null is returned.
     *
     * @return null or the confidence for the best classification result
     */
    public Double getConfidenceOfBestAutoClassification() {
        if(isClassificationAvailable()) {
            return  autoClassifications.get(0).getConfidence();
        }

        return null;
    }

    public String getCommunityName() {
        if(community != null) {
            return community.getName();
        }

        return null;
    }

    public String getProvinceName() {
        if(community != null) {
            return community.getProvinceName();
        }

        return null;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(final Double temperature) {
        this.temperature = temperature;
    }

    public boolean hasCategory(@Nonnull final Category category) {
        return categories.contains(category);
    }

    /**
     * Immutable names and ids of the project and collection that contain the sequence.
     */
    public static class SequenceParentData {
        private final int collectionId;
        private final String collectionName;
        private final int projectId;
        private final String projectName;

        public SequenceParentData(@Nonnull final String projectName,
                                  final int projectId,
                                  @Nonnull final String collectionName,
                                  final int collectionId) {
            this.projectName = projectName;
            this.projectId = projectId;
            this.collectionName = collectionName;
            this.collectionId = collectionId;
        }

        public SequenceParentData(@Nonnull final Project project, @Nonnull final Collection collection) {
            this(project.getName(), project.getId(), collection.getName(), collection.getId());
        }

        public final int getProjectId() {
            return projectId;
        }

        public final String getProjectName() {
            return projectName;
        }

        public final String getCollectionName() {
            return collectionName;
        }

        public final int getCollectionId() {
            return collectionId;
        }
    }

    public boolean canShowMap() {
        if(gpsData != null) {
            // A map can be shown only when GPS data is present and its latitude and longitude are
            // valid.
            return gpsData.areLatitudeAndLongitudeValid();
        }

        return false;
    }
}
