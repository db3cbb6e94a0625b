/*
 * Holds one sequence file to be imported, together with the recording metadata gathered for it:
 * recorder key/value pairs, GPS position and quality, temperature, timestamp, notes, a display
 * name and three ranked sets of verified taxa. The path must exist at construction, and every
 * other field is filled through setters.
 */
package ch.wsl.batscope4.api.exportimport.importer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ImportSequence {
    private final Path path;

    /**
     * Labels do not always match the constant names: Filename is labelled "Name", Verification1 is
     * labelled "Verification 1", and some labels start in lower case, such as "batteryVoltage".
     */
    public enum MetadataRowNames {
        Altitude("Altitude"),

        BatteryVoltage("batteryVoltage"),

        Channel("Channel"),

        File("File"),

        Filename("Name"),

        Firmware("Firmware"),

        GPSValid("GPSValid"),

        HDOP("HDOP"),

        Notes("Notes"),

        Longitude("Longitude"),

        Latitude("Latitude"),

        Recorder("Recorder"),

        Satellites("Satellites"),

        Serial("Serial"),

        Temperature("Temperature"),

        Timestamp("Timestamp"),

        TriggerEvent("triggerEvent"),

        TriggerMode("triggerMode"),

        TriggerPreTime("triggerPreTime"),

        TriggerPostTime("triggerPostTime"),

        TriggerVersion("triggerVersion"),

        Verification1("Verification 1"),

        Verification2("Verification 2"),

        Verification3("Verification 3");

        private final String theLabel;

        MetadataRowNames(String Name) {
            this.theLabel = Name;
        }

        public final String label() {
            return theLabel;
        }
    }

    public enum RecorderFieldNames {
        /**
         * Device is labelled "Name", the same text as MetadataRowNames.Filename.
         */
        Device("Name"),
        Serial("Serial");

        private final String theLabel;

        RecorderFieldNames(String Name) {
            this.theLabel = Name;
        }

        public final String label() {
            return theLabel;
        }
    }

    public ImportSequence(Path path) {
        if(Files.notExists(path)) {
            throw new IllegalArgumentException("Sequence path does not exist: " + path);
        }
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    private final Map<String, String> recorderValues = new HashMap<>();
    /**
     * The default matches ImportCollection's fallback name and is replaced when the sequence is
     * added to a collection.
     */
    private String collectionName = "---";
    private Double gpsAltitude;
    private Double gpsHdop;
    private Double gpsLatitude;
    private Double gpsLongitude;
    private String notes = "";
    private Integer gpsSatellites;
    private LocalDateTime recordDateTime;
    private String name;
    private Double temperature;
    /**
     * Indexes 0 to 2 hold ranks 1 to 3; Arrays.asList gives a fixed-size list, so the three sets
     * can be changed but not added to or removed.
     */
    private List<Set<String>> verifications = Arrays.asList(new HashSet<>(), new HashSet<>(), new HashSet<>());

    public Map<String, String> getRecorderValues() {
            // Read-only view of the live map, so values added later through addRecorderValue show
            // through it.
            return Collections.unmodifiableMap(recorderValues);
        }

    public void addRecorderValue(String Key, String Value) {
        // Null keys or values are dropped, and both are trimmed, so " Serial" and "Serial" are the
        // same key and the later value wins.
        if ((Key != null) && (Value != null)) recorderValues.put(Key.trim(), Value.trim());
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String Value) {
        this.collectionName = Value;
    }

    public Double getGpsAltitude() {
        return gpsAltitude;
    }

    public void setGpsAltitude(Double Value) {
        this.gpsAltitude = Value;
    }

    public Double getGpsHdop() {
        return gpsHdop;
    }

    public void setGpsHdop(Double Value) {
        this.gpsHdop = Value;
    }

    public Double getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(Double Value) {
        this.gpsLatitude = Value;
    }

    public Double getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(Double Value) {
        this.gpsLongitude = Value;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String Value) {
        this.notes = Value != null ? Value.trim() : "";
    }

    public Integer getGpsSatellites() {
        return gpsSatellites;
    }

    public void setGpsSatellites(Integer Value) {
        gpsSatellites = Value;
    }

    public LocalDateTime getRecordDateTime() {
        return recordDateTime;
    }

    public void setRecordDateTime(LocalDateTime Value) {
        recordDateTime = Value;
    }

    public String getName() {
        if(StringUtils.isNotBlank(name)) {
            return name;
        }
        // Falls back to the file name minus its last extension: "rec_01.wav" gives "rec_01" and
        // "a.b.wav" gives "a.b", while ".wav" is kept whole because its dot is at index 0, which
        // is not > 0.
        String filename = this.path.getFileName().toString();
        return filename.lastIndexOf('.') > 0 ? filename.substring(0, filename.lastIndexOf('.')) : filename;
    }

    public void setName(String Value) {
        // Null is stored as "", which getName treats like no name.
        this.name = Value != null ? Value.trim() : "";
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double Value) {
        this.temperature = Value;
    }

    public List<Set<String>> getVerifications() {
        // Returns the internal list itself, so callers that change its sets change this sequence's
        // verifications.
        return verifications;
    }

    public void setVerification(int rank, Collection<String> taxon) {
        // Rank is 1-based, so 1 to 3 map to indexes 0 to 2 and any other rank throws
        // IndexOutOfBoundsException; clearing first makes the given taxa replace the rank's set
        // rather than extend it.
        verifications.get(rank - 1).clear();
        verifications.get(rank - 1).addAll(taxon);
    }
}
