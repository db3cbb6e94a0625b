/*
 * Holds one BatScope3 sequence while it is read for import: the constructor fixes its UUID and
 * name, and setters fill in the rest. toBatScope4Sequence then turns it into a BatScope4 Sequence.
 * That conversion merges the sequence's recorder values with the recorder config's values, packs
 * the cut, inspected, classified and verified flags into a processing-history bit mask, converts
 * each verification, and attaches GPS data only when both coordinates are nonzero. The path
 * methods find the wave file and the spectrogram image under a sequence directory. Equality and
 * hashing use the UUID alone.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sequence;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder.BatScope3RecorderConfig;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.verification.BatScope3Verification;
import ch.wsl.batscope4.sequencesview.detail.details.SequenceCallData;
import ch.wsl.batscope4.sequencesview.detail.map.community.GpsData;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Representation of a BatScope3 sequence.
 */
public final class BatScope3Sequence {

    /**
     * Every converted sequence gets this fixed rate of 312,500 samples per second, because the
     * class keeps no rate of its own per sequence.
     */
    public static final int SAMPLE_RATE = 312_500;

    private static final String DIRECTORY_POSTFIX = ".batseq";
    private static final String WAV_FILE_EXTENSION = ".wav";

    private final String name;

    private final UUID uuid;
    /**
     * An ArrayList keeps verifications in the order they were added, and that order carries
     * through to the BatScope4 sequence. The capacity of 3 is only a starting size.
     */
    private final Collection<BatScope3Verification> verifications = new ArrayList<>(3);
    private String fileName;
    private double gpsAltitude;
    private double gpsHdop;

    private double gpsLatitude;

    private double gpsLongitude;

    /**
     * Passed straight to the BatScope4 Sequence constructor, so it should be set before
     * conversion.
     */
    private LocalDateTime importDateTime;

    private boolean isAutomaticallyVerified;

    private boolean isVerificationOutdated;

    private boolean isClassified;

    private boolean isCut;

    private boolean isInspected;

    private boolean isVerified;

    private String notes;

    private int numberOfSamples;

    private int numberOfSatellites;

    private LocalDateTime recordDateTime;

    private BatScope3RecorderConfig recorderConfig;

    private Map<String, String> recorderValues;

    private boolean status;

    /**
     * Boxed so that null can stand for a missing temperature.
     */
    private Double temperature;

    /**
     * Create a new {@link BatScope3Sequence}.
     *
     * @param sequenceUuid The UUID of the sequence.
     * @param sequenceName The name of the sequence in BatScope3
     */
    public BatScope3Sequence(@Nonnull final UUID sequenceUuid, @Nonnull final String sequenceName) {

        this.uuid = sequenceUuid;
        this.name = sequenceName;
    }

    private static Path getResourcePath(@Nonnull final Path sequenceBasePath) {
        return sequenceBasePath.resolve("Contents").resolve("Resources");
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getName() {
        return this.name;
    }

    public void setStatus(final boolean status) {
        this.status = status;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setGpsAltitude(final double gpsAltitude) {
        this.gpsAltitude = gpsAltitude;
    }

    public void setGpsHdop(final double gpsHdop) {
        this.gpsHdop = gpsHdop;
    }

    public void setGpsLatitude(final double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public void setGpsLongitude(final double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public void setNumberOfSatellites(final int numberOfSatellites) {
        this.numberOfSatellites = numberOfSatellites;
    }

    public void setNumberOfSamples(final int numberOfSamples) {
        this.numberOfSamples = numberOfSamples;
    }

    /**
     * For example, 1000.0 and 0.0 both store null, while 18.5 is kept as it is.
     */
    public void setTemperature(final double temperature) {
        // A BatScope3 temperature of 1000 and 0 is interpreted as a missing temperature value.
        this.temperature = temperature != 1000 && temperature != 0 ? temperature : null;
    }

    public void setImportDateTime(final LocalDateTime importDateTime) {
        this.importDateTime = importDateTime;
    }

    public void setRecordDateTime(final LocalDateTime recordDateTime) {
        this.recordDateTime = recordDateTime;
    }

    /**
     * Copies the map, so later changes to the caller's map do not affect it. Until this is called
     * the field is null, and toBatScope4Sequence would then throw a NullPointerException when it
     * copies the field.
     */
    public void setRecorderValues(@Nonnull final Map<String, String> recorderValues) {
        this.recorderValues = new HashMap<>(recorderValues);
    }

    public void setRecorderConfig(final BatScope3RecorderConfig recorderConfig) {
        this.recorderConfig = recorderConfig;
    }

    public void addVerifications(@Nonnull final Collection<BatScope3Verification> batScope3Verifications) {
        this.verifications.addAll(batScope3Verifications);
    }

    public void setIsCut(final boolean isCut) {
        this.isCut = isCut;
    }

    public void setIsInspected(final boolean isInspected) {
        this.isInspected = isInspected;
    }

    public void setIsClassified(final boolean isClassified) {
        this.isClassified = isClassified;
    }

    public void setIsVerified(final boolean isVerified) {
        this.isVerified = isVerified;
    }

    public void setIsAutomaticallyVerified(final boolean isAutomaticallyVerified) {
        this.isAutomaticallyVerified = isAutomaticallyVerified;
    }

    public void setVerificationOutdated(final boolean isVerificationOutdated) {
        this.isVerificationOutdated = isVerificationOutdated;
    }

    /**
     * Resolves fileName under base/Contents/Resources, so fileName must be set before this is
     * called.
     */
    public Path getWaveFilePath(@Nonnull final Path sequenceBasePath) {
        return getResourcePath(sequenceBasePath).resolve(this.fileName);
    }

    /**
     * For example, "rec_001_sig.wav" has 15 characters, and 15 - 4 - 3 = 8 keeps "rec_001_", which
     * gives "rec_001_spc.jpg". A file name shorter than seven characters makes substring throw.
     */
    public Path getSpecFilePath(@Nonnull final Path sequenceBasePath) {
        // Replaces the extension and the three characters before it with spc.jpg
        final String specFileName = this.fileName.substring(0, this.fileName.length() - WAV_FILE_EXTENSION.length() - 3) + "spc.jpg";

        return getResourcePath(sequenceBasePath).resolve(specFileName);
    }

    /**
     * A sequence named "S1" maps to the directory "S1.batseq".
     */
    public String getDirectoryName() {
        return this.name + DIRECTORY_POSTFIX;
    }

    public boolean isCut() {
        return this.isCut;
    }

    public boolean isInspected() {
        return this.isInspected;
    }

    /**
     * Both recorderValues and recorderConfig are dereferenced here, so both setters must have been
     * called first.
     */
    public Sequence toBatScope4Sequence() {

        final ProcessingHistory processingHistory = newProcessingHistory();
        final Sequence sequence = new Sequence(this.name, processingHistory, this.importDateTime);
        sequence.status().set(this.status);
        sequence.notes().set(this.notes);
        // The per-sequence values are copied first and the config values are put in afterwards. On
        // a shared key the config's value therefore wins, and that includes the "Name" and
        // "Serial" entries it adds.
        final Map<String, String> values = new HashMap<>(this.recorderValues);
        values.putAll(this.recorderConfig.toBatScope4RecorderValues());
        sequence.setRecorderValues(values);
        sequence.setTemperature(this.temperature);
        sequence.setRecordingTimestamps(this.recordDateTime);
        addBatScope4Verifications(sequence);
        addGpsData(sequence);
        addSequenceCallData(sequence);
        sequence.setSamplerate(SAMPLE_RATE);
        sequence.setSampleCount(this.numberOfSamples);

        return sequence;
    }

    /**
     * Attaches a freshly constructed SequenceCallData. No BatScope3 field is copied into it.
     */
    private void addSequenceCallData(@Nonnull final Sequence sequence) {
        final SequenceCallData data = new SequenceCallData();
        sequence.setSequenceCallData(data);
    }

    /**
     * A zero in either coordinate is enough to skip the whole GpsData, so altitude, HDOP and
     * satellite count are dropped along with it.
     */
    private void addGpsData(@Nonnull final Sequence sequence) {

        // Missing GPS coordinates are saved as zeros in BatScope3.
        if (this.gpsLongitude == 0 || this.gpsLatitude == 0) {
            return;
        }

        sequence.setGpsData(new GpsData(gpsAltitude, gpsHdop, gpsLongitude, gpsLatitude, numberOfSatellites));
    }

    /**
     * Each BatScope3 verification is converted one by one and appended to the sequence's own
     * verification list, keeping the order in which they were added.
     */
    private void addBatScope4Verifications(@Nonnull final Sequence sequence) {

        sequence.verifications()
                .addAll(this.verifications.stream()
                        .map(BatScope3Verification::toBatScope4Verification)
                        .collect(Collectors.toList()));
    }

    /**
     * The mask starts from ValidityState.NO, and each true flag ORs in its YES state. Verification
     * always contributes exactly one state: when isVerified is false it adds VerificationState.NO
     * and ignores the outdated and automatic flags. Otherwise the outdated flag chooses between
     * INVALID and YES, and the automatic flag chooses between AUTO and MANUAL. For example, a
     * sequence that is verified, not outdated and automatic gets YES_AUTO.
     */
    private ProcessingHistory newProcessingHistory() {

        int bits = ProcessingHistory.ValidityState.NO.bits;

        if (this.isCut) {
            bits = bits | ProcessingHistory.CutState.YES.bits;
        }

        if (this.isInspected) {
            bits = bits | ProcessingHistory.InspectionState.YES.bits;
        }

        if (this.isClassified) {
            bits = bits | ProcessingHistory.ClassificationState.YES.bits;
        }

        if (this.isVerified) {

            if (this.isVerificationOutdated) {
                bits = bits | (this.isAutomaticallyVerified ?
                        ProcessingHistory.VerificationState.INVALID_AUTO.bits :
                        ProcessingHistory.VerificationState.INVALID_MANUAL.bits);
            } else {
                bits = bits | (this.isAutomaticallyVerified ?
                        ProcessingHistory.VerificationState.YES_AUTO.bits :
                        ProcessingHistory.VerificationState.YES_MANUAL.bits);
            }
        } else {
            bits = bits | ProcessingHistory.VerificationState.NO.bits;
        }

        return new ProcessingHistory(bits);
    }

    /**
     * Only the UUID counts. In the SD card's HashSet, two sequences with the same UUID but
     * different names therefore collapse into one entry.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.uuid);
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final BatScope3Sequence other = (BatScope3Sequence) obj;

        return Objects.equals(this.uuid, other.uuid);
    }
}
