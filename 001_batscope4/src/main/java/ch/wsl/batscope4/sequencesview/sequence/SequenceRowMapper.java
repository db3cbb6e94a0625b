/*
 * Turns one row of a sequence query into a Sequence object for Spring's JdbcTemplate, which calls
 * mapRow once per row. mapRow first builds the Sequence from its name, processing history and
 * import time. It then runs a fixed series of static setters that copy plain columns, and instance
 * setters that turn id columns into objects through the five injected repositories. Many setters
 * read a column and then ask wasNull, because getInt, getDouble and getBoolean return 0 or false
 * for SQL NULL, and a NULL column must leave the property unset or null rather than zero.
 */
package ch.wsl.batscope4.sequencesview.sequence;

import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.sequencesview.detail.details.SequenceCallData;
import ch.wsl.batscope4.sequencesview.detail.details.SnrData;
import ch.wsl.batscope4.sequencesview.detail.map.community.Community;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.map.community.GpsData;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystemRepository;
import ch.wsl.batscope4.util.db.DbResultSetUtils;

import com.google.gson.Gson;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

/**
 * Holds only final references set at construction, so one instance maps every row of a query
 * without carrying state from one row to the next.
 */
public final class SequenceRowMapper implements RowMapper<Sequence> {
  private static final Logger logger = LoggerFactory.getLogger(SequenceRowMapper.class);

  private final ClassifierSystemRepository classifierSystemRepository;
  private final CommunityRepository communityRepository;
  private final CutterSystemRepository cutterSystemRepository;

  /**
   * The repositories are only stored here; each lookup happens later, while a row is being mapped.
   */
  public SequenceRowMapper(@Nonnull final CutterSystemRepository cutterSystemRepository, @Nonnull final InspectionSystemRepository inspectionSystemRepository, @Nonnull final CommunityRepository communityRepository, @Nonnull final ClassifierSystemRepository classifierSystemRepository, @Nonnull final UploadSystemRepository uploadSystemRepository) {
    this.cutterSystemRepository     = cutterSystemRepository;
    this.inspectionSystemRepository = inspectionSystemRepository;
    this.communityRepository        = communityRepository;
    this.classifierSystemRepository = classifierSystemRepository;
    this.uploadSystemRepository     = uploadSystemRepository;
  }

  /**
   * One Gson instance is reused by setClassifierSystems for every row.
   */
  @Nonnull
  private final Gson gson = new Gson();
  private final InspectionSystemRepository inspectionSystemRepository;
  private final UploadSystemRepository uploadSystemRepository;

  /**
   * Result-set column names for GPS, notes and temperature; label() returns the exact column name
   * each constant reads.
   */
  public enum RowNames {
    GPSAltitude("gpsaltitude"),
    GPSLongitude("gpslongitude"),
    GPSLatitude("gpslatitude"),
    GPSLocation("gpslocation"),
    GPSSatellites("satellites_count"),
    GPSHDOP("gpshdop"),
    Notes("notes"),
    Temperature("temperature");

    @Nonnull
    private final String theLabel;

    private RowNames(@Nonnull final String Name) {theLabel = Name;}

    @Nonnull
    public final String label() {return theLabel;}
  }

  /**
   * Attaches SNR statistics only when getSnrData found them; otherwise the Sequence keeps whatever
   * SNR data it already had.
   */
  private static void setSnrData(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    SnrData snrData = getSnrData(rs);

    if (snrData != null) {
      seq.setSnrData(snrData);
    }
  }

  @Nullable
  private static SnrData getSnrData(@Nonnull final ResultSet rs) throws SQLException {
    final double avgSnr = rs.getDouble("avg_snr");
    final double maxSnr = rs.getDouble("max_snr");
    final double minSnr = rs.getDouble("min_snr");

    // wasNull reports on the last column read, min_snr, so all three values are kept together when
    // min_snr is not NULL. For example, avg 12.5, max 30.0 and min 4.0 give SnrData(12.5, 4.0,
    // 30.0), since the constructor takes average, minimum, maximum in that order.
    if (! rs.wasNull()) {
      return new SnrData(avgSnr, minSnr, maxSnr);
    }

    return null;
  }

  private static void setGps(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    seq.setGpsData(getGpsData(rs));
  }

  /**
   * Each of the five values is checked right after its own read, so a NULL column becomes null
   * instead of the primitive default. For example, a NULL gpshdop reads as 0.0 and is turned into
   * null, while a stored 0.0 stays 0.0. A GpsData is returned even when every value is null, so
   * setGps always replaces the Sequence's GPS data.
   */
  @Nonnull
  private static GpsData getGpsData(@Nonnull final ResultSet rs) throws SQLException {
    Integer gpsSatellitesCount = (Integer) rs.getInt(RowNames.GPSSatellites.label());

    if (rs.wasNull()) {
      gpsSatellitesCount = null;
    }

    Double gpsAltitude = rs.getDouble(RowNames.GPSAltitude.label());

    if (rs.wasNull()) {
      gpsAltitude = null;
    }

    Double gpsHdop = rs.getDouble(RowNames.GPSHDOP.label());

    if (rs.wasNull()) {
      gpsHdop = null;
    }

    Double gpsLongitude = rs.getDouble(RowNames.GPSLongitude.label());

    if (rs.wasNull()) {
      gpsLongitude = null;
    }

    Double gpsLatitude = rs.getDouble(RowNames.GPSLatitude.label());

    if (rs.wasNull()) {
      gpsLatitude = null;
    }

    return new GpsData(gpsAltitude, gpsHdop, gpsLongitude, gpsLatitude, gpsSatellitesCount);
  }

  private static void setSequenceCallData(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    SequenceCallData sequenceCallData = getSequenceCallData(rs);

    if (sequenceCallData != null) {
      seq.setSequenceCallData(sequenceCallData);
    }
  }

  /**
   * Creates the SequenceCallData lazily on the first non-NULL count and returns null when all
   * three counts are NULL. For example, a row with only species_found_count = 2 yields an object
   * on which only setSpeciesFoundCount was called.
   */
  @Nullable
  private static SequenceCallData getSequenceCallData(@Nonnull final ResultSet rs) throws SQLException {
    SequenceCallData tmp = null;

    int totalCallsCount = rs.getInt("total_calls_count");

    if (! rs.wasNull()) {
      tmp = new SequenceCallData();
      tmp.setTotalCallsCount(totalCallsCount);
    }

    int usedCallsCount = rs.getInt("used_calls_count");

    if (! rs.wasNull()) {
      if (tmp == null) {
        tmp = new SequenceCallData();
      }

      tmp.setUsedCallsCount(usedCallsCount);
    }

    int speciesFoundCount = rs.getInt("species_found_count");

    if (! rs.wasNull()) {
      if (tmp == null) {
        tmp = new SequenceCallData();
      }

      tmp.setSpeciesFoundCount(speciesFoundCount);
    }

    return tmp;
  }

  /**
   * getInt yields 0 for NULL, so NULL, zero and negative values are all skipped and the Sequence
   * keeps its own values. For example, samplerate 0 with samples_count 48000 sets only the sample
   * count.
   */
  private static void setAudioData(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    int samplerate   = rs.getInt("samplerate");
    int samplesCount = rs.getInt("samples_count");

    if (samplerate > 0) {
      seq.setSamplerate(samplerate);
    }

    if (samplesCount > 0) {
      seq.setSampleCount(samplesCount);
    }
  }

  /**
   * A NULL record_timestamp leaves the recording timestamp unset; otherwise it is converted to
   * LocalDateTime.
   */
  private static void setRecordingTimestamp(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    Timestamp recordDate = rs.getTimestamp("record_timestamp");

    if (! rs.wasNull()) {
      seq.setRecordingTimestamps(recordDate.toLocalDateTime());
    }
  }

  private static void setRecorderValues(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    // The column object is cast to a string map and stored only when the column is not NULL.
    Map<String, String> recorderValues = (Map<String, String>) rs.getObject("recorder_values");

    if (! rs.wasNull()) {
      seq.setRecorderValues(recorderValues);
    }
  }

  private static void setParentData(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    Sequence.SequenceParentData parentData = getSequenceParentData(rs);
    seq.setSequenceParentData(parentData);
  }

  /**
   * No wasNull checks here, so NULL ids arrive as 0 and NULL names as null.
   */
  @Nonnull
  private static Sequence.SequenceParentData getSequenceParentData(@Nonnull final ResultSet rs) throws SQLException {
    int projectId = rs.getInt("projects_id");
    String projectName = rs.getString("project_name");
    int collectionId = rs.getInt("collections_id");
    String collectionName = rs.getString("collection_name");

    return new Sequence.SequenceParentData(projectName, projectId, collectionName, collectionId);
  }

  private static void setTemperature(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    double temperature = rs.getDouble(RowNames.Temperature.label());
    boolean isTemperatureValid = ! rs.wasNull();

    if (isTemperatureValid) {
      seq.setTemperature(temperature);
    }
  }

  /**
   * Set without a null check, so a NULL notes column puts null into the notes property.
   */
  private static void setNotes(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    String notes = rs.getString(RowNames.Notes.label());
    seq.notes().set(notes);
  }

  private static void setHash(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    // getBytes returns null for SQL NULL, and in that case the Sequence's existing hash is kept.
    byte[] sequenceHash = rs.getBytes("sequence_hash");

    if (sequenceHash != null) {
      seq.setSequenceHash(sequenceHash);
    }
  }

  private static void setSelected(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    // getBoolean returns false for NULL, so a NULL selected column, like a NULL status column
    // below, becomes false.
    boolean selected = rs.getBoolean("selected");
    seq.selected().set(selected);
  }

  private static void setStatus(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    boolean status = rs.getBoolean("status");
    seq.status().set(status);
  }

  private static void setId(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    // getLong returns 0 for a NULL id.
    long sequenceId = rs.getLong("sequences_id");
    seq.setId(sequenceId);
  }

  /**
   * Reads only the three constructor values. import_timestamp must be non-NULL, because
   * toLocalDateTime is called on it directly. The int processing_history value is wrapped in a
   * ProcessingHistory.
   */
  @Nonnull
  private static Sequence createSequence(@Nonnull final ResultSet rs) throws SQLException {
    String sequenceName                   = rs.getString("sequence_name");
    int    processingHistoryIntValue      = rs.getInt("processing_history");
    Timestamp importTimestamp             = rs.getTimestamp("import_timestamp");
    ProcessingHistory processingHistory   = new ProcessingHistory(processingHistoryIntValue);

    return new Sequence(sequenceName, processingHistory, importTimestamp.toLocalDateTime()) ;
  }

  @Nonnull
  @Override
  public Sequence mapRow(@Nonnull final ResultSet rs, final int rowNum) throws
    SQLException
  {
    // createSequence must run first because every setter after it writes into the object it
    // returns.
    Sequence seq = createSequence(rs);
    setId(rs, seq);
    setStatus(rs, seq);
    setSelected(rs, seq);
    setHash(rs, seq);
    setNotes(rs, seq);
    setTemperature(rs, seq);
    setParentData(rs, seq);
    setRecorderValues(rs, seq);
    setRecordingTimestamp(rs, seq);
    setAudioData(rs, seq);
    setSequenceCallData(rs, seq);
    setSystems(rs, seq);
    setCommunity(rs, seq);
    setGps(rs, seq);
    setSnrData(rs, seq);
    return seq;
  }

  /**
   * The id is read here, and the repository lookup is deferred in a lambda that is handed,
   * together with rs, to DbResultSetUtils.setIfNotNull.
   */
  private void setCommunity(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    int communityId = rs.getInt("communities_id");
    DbResultSetUtils.setIfNotNull(() -> {
      Community community = communityRepository.getCommunity(communityId);
      seq.setCommunity(community);
    }, rs);
  }

  /**
   * Resolves the four processing systems in the order cutter, inspection, classifier, upload, each
   * from its own id column.
   */
  private void setSystems(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    setCutterSystem(rs, seq);
    setInspectionSystem(rs, seq);
    setClassifierSystems(rs, seq);
    setUploadSystem(rs, seq);
  }

  /**
   * classifier_systems holds a JSON array of ids that Gson parses into int[]. For example, "[2,5]"
   * yields ids 2 and 5, each looked up and appended in that order. The list is added to, not
   * replaced.
   */
  private void setClassifierSystems(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    String classifierJsonArray = rs.getString("classifier_systems");

    DbResultSetUtils.setIfNotNull(() -> {
      int[] classifierSystemIds = gson.fromJson(classifierJsonArray, int[].class);

      Arrays.stream(classifierSystemIds)
          .mapToObj(classifierSystemRepository::getClassifierSystem)
          .forEach(cs -> seq.classifierSystems().add(cs));
    }, rs);
    
  }

  /**
   * Reads inspection_systems_id and passes its lookup, which fills the inspectionSystem property,
   * to the same helper.
   */
  private void setInspectionSystem(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    int inspectionSystemId = rs.getInt("inspection_systems_id");

    DbResultSetUtils.setIfNotNull(() -> {
      InspectionSystem inspectionSystem = inspectionSystemRepository.getInspectionSystem(
          inspectionSystemId);
      seq.inspectionSystem().set(inspectionSystem);
    }, rs);
  }

  /**
   * Reads upload_systems_id and passes its lookup, which fills the uploadSystem property, to the
   * same helper.
   */
  private void setUploadSystem(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    int uploadSystemId = rs.getInt("upload_systems_id");

    DbResultSetUtils.setIfNotNull(() -> {
      UploadSystem uploadSystem = uploadSystemRepository.getUploadSystem(uploadSystemId);
      seq.uploadSystem().set(uploadSystem);
    }, rs);
  }

  /**
   * Reads cutter_systems_id and passes its lookup, which fills the cutterSystem property, to the
   * same helper.
   */
  private void setCutterSystem(@Nonnull final ResultSet rs, @Nonnull final Sequence seq) throws SQLException {
    int cutterSystemId = rs.getInt("cutter_systems_id");

    DbResultSetUtils.setIfNotNull(() -> {
      CutterSystem cutterSystem = cutterSystemRepository.getCutterSystem(cutterSystemId);
      seq.cutterSystem().set(cutterSystem);
    }, rs);
  }
}
