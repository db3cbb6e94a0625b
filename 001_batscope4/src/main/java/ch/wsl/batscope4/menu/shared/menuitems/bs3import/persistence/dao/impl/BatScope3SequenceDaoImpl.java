/*
 * Reads recorder, recorder-configuration and sequence records from a `sequences` table and maps
 * each row into import model objects, using Spring JDBC templates that share one DataSource.
 * Recorders are built from a row's sequence name and serial number. Configurations are built from
 * the trigger columns, with empty and zero values dropped. Sequence mapping chains basic data,
 * recorder data and processing-history data, and resolves verified species names through the taxon
 * translator, which must be set before `getAllSequences` is called. Every public query returns a
 * `HashSet`, so rows that map to equal objects collapse into one entry.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl;

import ch.wsl.batscope4.api.exportimport.importer.ImportSequence;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.BatScope3TaxonTranslator;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder.BatScope3Recorder;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder.BatScope3RecorderConfig;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sequence.BatScope3Sequence;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.verification.BatScope3Verification;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3SequenceDao;
import ch.wsl.batscope4.sequencesview.sequence.SequenceRowMapper;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;
import ch.wsl.batscope4.util.identification.UUIDUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public final class BatScope3SequenceDaoImpl implements BatScope3SequenceDao {

    /**
     * Needs exactly eight digits across the whole name, since `matches()` is used rather than
     * `find()`; "12345678" matches but "12345678-x" does not.
     */
    private static final Pattern SEQUENCE_NAME_PATTERN;
    private static final Logger logger;
    private final NamedParameterJdbcTemplate namedTemplate;
    private final JdbcTemplate template;

    /**
     * Stays null until `setBatScope3TaxonTranslator` runs. Only the sequence row mapper reads it,
     * when a verified row names a species in an `EndClass` column.
     */
    private BatScope3TaxonTranslator translator;

    /**
     * Both templates wrap the same DataSource: the named one serves parameterised queries, the
     * plain one serves the parameterless recorder query.
     */
    public BatScope3SequenceDaoImpl(@Nonnull final DataSource dataSource) {
        namedTemplate = new NamedParameterJdbcTemplate(dataSource);
        template = new JdbcTemplate(dataSource);
    }

    static {
        logger = LoggerFactory.getLogger(BatScope3SequenceDaoImpl.class);
        SEQUENCE_NAME_PATTERN = Pattern.compile("\\d{8}");
    }

    @Override
    public void setBatScope3TaxonTranslator(@Nonnull final BatScope3TaxonTranslator translator) {
        this.translator = translator;
    }

    @Override
    public Set<BatScope3Sequence> getAllSequences(@Nonnull final UUID sdCardUuid) {
        MapSqlParameterSource namedParameters;
        namedParameters = new MapSqlParameterSource("uuid", UUIDUtil.toString(sdCardUuid));
        namedParameters.addValue("uuidWithoutDashes", UUIDUtil.toStringWithoutDashes(sdCardUuid));
        final String sql;
        sql = "SELECT * FROM sequences WHERE SDCardUUID = UPPER(:uuid) OR SDCardUUID = UPPER(:uuidWithoutDashes COLLATE NOCASE) OR SDCardUUID = LOWER(:uuid) OR SDCardUUID = LOWER (:uuidWithoutDashes COLLATE NOCASE);";
        final List<BatScope3Sequence> sequences;
        sequences = namedTemplate.query(sql, namedParameters, new BatScope3SequenceRowMapper());
        return new HashSet<>(sequences);
    }

    @Override
    public Set<BatScope3Recorder> getAllRecorders() {
        final String sql;
        // Yields one recorder per sequence row, so most rows repeat; the `HashSet` below reduces
        // them to distinct recorders.
        sql = "SELECT SequenceName, serialNumber FROM sequences;";
        final List<BatScope3Recorder> recorders;
        recorders = template.query(sql, new BatScope3RecorderRowMapper());
        return new HashSet<>(recorders);
    }

    @Override
    public Set<BatScope3RecorderConfig> getAllRecorderConfigs(@Nonnull final BatScope3Recorder batScope3Recorder) {
        final String serialNumber;
        serialNumber = batScope3Recorder.getSerialNumber();
        final SqlParameterSource namedParameters;
        namedParameters = new MapSqlParameterSource("serialNumber", serialNumber);
        final String sql;
        // `DISTINCT` collapses identical trigger combinations in SQL. Each remaining row is paired
        // with the recorder passed in, not with one read from the row.
        sql = "SELECT DISTINCT "
                + "  triggerPostTime, "
                + "  triggerPreTime, "
                + "  triggerMode, "
                + "  triggerVersion, "
                + "  triggerParam0, "
                + "  triggerParam1, "
                + "  triggerParam2, "
                + "  triggerParam3, "
                + "  triggerParam4, "
                + "  triggerParam5"
                + " FROM sequences "
                + "WHERE serialNumber = :serialNumber;";
        final List<BatScope3RecorderConfig> tmp;
        tmp = namedTemplate.query(sql, namedParameters, new BatScope3RecorderConfigRowMapper(batScope3Recorder));
        return new HashSet<>(tmp);
    }

    /**
     * A null or blank name becomes a fixed placeholder text. A name containing ".batseq" is cut at
     * its last dot, so "20150312.batseq" gives "20150312". Because the check is `contains` and not
     * `endsWith`, "a.batseq.old" gives "a.batseq".
     */
    private static String getSequenceName(@Nonnull final String name) {
        if (StringUtils.isBlank(name)) {
            return "No sequence name provided.";
        } else if (name.contains(".batseq")) {
            return name.substring(0, name.lastIndexOf('.'));
        } else {
            return name;
        }
    }

    /**
     * Collects up to ten trigger settings: four named columns plus `triggerParam0` to
     * `triggerParam5`. Keys equal the column names, and empty or zero values are left out by
     * `sanitizedPut`.
     */
    private static Map<String, String> getRecorderParameters(@Nonnull final ResultSet rs) throws SQLException {
        final Map<String, String> recorderParameters;
        recorderParameters = new HashMap<>(10);
        sanitizedPut("triggerPostTime", rs.getString("triggerPostTime"), recorderParameters);
        sanitizedPut("triggerPreTime", rs.getString("triggerPreTime"), recorderParameters);
        sanitizedPut("triggerMode", rs.getString("triggerMode"), recorderParameters);
        sanitizedPut("triggerVersion", rs.getString("triggerVersion"), recorderParameters);
        for (int i = 0; i < 6; i++) {
            final String tmp;
            tmp = String.format("triggerParam%d", i);
            sanitizedPut(tmp, rs.getString(tmp), recorderParameters);
        }
        return recorderParameters;
    }

    /**
     * Skips null, blank, "0" and "0.0"; any other value is stored trimmed. The zero check runs
     * before trimming, so " 0 " passes it and is stored as "0".
     */
    private static void sanitizedPut(@Nonnull final String key, @Nullable final String value, @Nonnull final Map<String, String> mapping) {
        if (StringUtils.isNotBlank(value) && !"0".equals(value) && !"0.0".equals(value)) {
            mapping.put(key, value.trim());
        }
    }

    /**
     * Checks run in order: an eight-digit name gives "BatLogger", otherwise a name containing
     * "-BC" gives "BatCorder", otherwise "Unknown".
     */
    private static String getRecorderName(@Nonnull final String sequenceName) {
        if (SEQUENCE_NAME_PATTERN.matcher(sequenceName).matches()) {
            return "BatLogger";
        } else if (sequenceName.contains("-BC")) {
            return "BatCorder";
        } else {

            return "Unknown";
        }
    }

    /**
     * Reads only the two columns that `getAllRecorders` selects, after stripping the sequence name
     * through `getSequenceName`.
     */
    private static final class BatScope3RecorderRowMapper implements RowMapper<BatScope3Recorder> {

        @Override
        public BatScope3Recorder mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            final String sequenceName = getSequenceName(rs.getString("SequenceName"));
            final String serialNumber = rs.getString("serialNumber");
            final String recorder = getRecorderName(sequenceName);
            return new BatScope3Recorder(recorder, serialNumber);
        }
    }

    /**
     * Holds the recorder that the caller queried for, because the config query does not return
     * recorder columns.
     */
    private static final class BatScope3RecorderConfigRowMapper implements RowMapper<BatScope3RecorderConfig> {

        private final BatScope3Recorder recorder;

        BatScope3RecorderConfigRowMapper(final BatScope3Recorder batScope3Recorder) {
            recorder = batScope3Recorder;
        }

        @Override
        public BatScope3RecorderConfig mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            final Map<String, String> recorderParameters = getRecorderParameters(rs);
            return new BatScope3RecorderConfig(recorder, recorderParameters);
        }
    }

    /**
     * Non-static so that rank verification can reach the outer `translator` field.
     */
    private final class BatScope3SequenceRowMapper implements RowMapper<BatScope3Sequence> {

        private final Range<Integer> classifiedStatusRange;

        BatScope3SequenceRowMapper() {
            // Both bounds are inclusive, so processing-history values 3 through 15 count as
            // classified.
            classifiedStatusRange = Range.between(3, 15);
        }

        /**
         * Any positive `status` means enabled, and zero or negative means disabled. A NULL status
         * reads as 0 through `getInt`.
         */
        private void setBasicData(@Nonnull final BatScope3Sequence sequence, @Nonnull final ResultSet rs) throws SQLException {
            final boolean status = isEnabled(rs.getInt("status"));
            sequence.setStatus(status);
            final String notes = rs.getString(SequenceRowMapper.RowNames.Notes.label());
            sequence.setNotes(notes);
            final LocalDateTime importDateTime = getImportDateTime(rs.getString("ImportDate"));
            sequence.setImportDateTime(importDateTime);
        }

        /**
         * Only the date part is parsed, and the time is fixed at noon. A parse failure is logged
         * and replaced by the current date and time, not by noon.
         */
        private LocalDateTime getImportDateTime(final CharSequence importDate) {
            try {
                return LocalDateTime.of(LocalDate.parse(
                        importDate,
                        BatScopeDateTimeFormatterFactory.new_BatScope3ImportDate_Formatter()
                ), LocalTime.NOON);
            } catch (DateTimeParseException e) {
                logger.warn(("Cannot parse BatScope 3 sequence import date, using current date instead. "
                        + "Exception: {0}"), e);
                return LocalDateTime.now();
            }
        }

        /**
         * `temperature` and `recDuration` are parsed from text, so non-numeric text throws
         * `NumberFormatException` out of `mapRow` and stops the query. The recorder config is
         * rebuilt per row from the already stripped sequence name.
         */
        private void setBatloggerData(@Nonnull final BatScope3Sequence sequence,
                @Nonnull final ResultSet rs) throws SQLException {
            final String fileName = rs.getString("fileName");
            sequence.setFileName(fileName);
            setGpsData(sequence, rs);
            final float temperature = Float.valueOf(rs.getString("temperature"));
            final LocalDateTime recordDateTime;
            recordDateTime = getRecordDateTime(rs.getString("recDate"),
                    rs.getString("recTime"));
            final Map<String, String> recorderValues = getRecorderValues(rs);
            final Map<String, String> recorderParameters;
            recorderParameters = getRecorderParameters(rs);
            final BatScope3RecorderConfig recorderConfig;
            recorderConfig = getRecorderConfig(sequence.getName(), recorderParameters, rs.getString("serialNumber"));
            final double recorderDuration = Double.valueOf(rs.getString("recDuration"));
            final int numberOfSamples;
            // 312500 is passed as the sample rate, so a `recDuration` of 0.5 gives 156250 samples.
            numberOfSamples = getNumberOfSamples(recorderDuration, 312500);
            sequence.setNumberOfSamples(numberOfSamples);
            sequence.setTemperature(temperature);
            sequence.setRecordDateTime(recordDateTime);
            sequence.setRecorderValues(recorderValues);
            sequence.setRecorderConfig(recorderConfig);
        }

        @Override
        public BatScope3Sequence mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            final String uuid = rs.getString("SequenceUUID");
            final String sequenceName = getSequenceName(rs.getString("SequenceName"));
            final BatScope3Sequence sequence = createSequence(uuid, sequenceName);
            setBasicData(sequence, rs);
            setBatloggerData(sequence, rs);
            setProcessingHistoryData(sequence, rs);
            return sequence;
        }

        private void setGpsData(@Nonnull final BatScope3Sequence sequence,
                @Nonnull final ResultSet rs) throws SQLException {
            // Altitude is parsed from text, so a non-numeric value throws. The other GPS columns
            // use `getDouble`, which yields 0.0 for SQL NULL.
            final double gpsAltitude = Double.valueOf(rs.getString("GPSAltitude"));
            final double gpsHdop = rs.getDouble("GPSHDOP");
            final double gpsLatitude = rs.getDouble("GPSLatitude");
            final double gpsLongitude = rs.getDouble("GPSLongitude");
            // Truncates toward zero, so 7.9 satellites becomes 7.
            final int numberOfSatellites = new Double(rs.getDouble("GPSNumSats")).intValue();

            sequence.setGpsAltitude(gpsAltitude);
            sequence.setGpsHdop(gpsHdop);
            sequence.setGpsLatitude(gpsLatitude);
            sequence.setGpsLongitude(gpsLongitude);
            sequence.setNumberOfSatellites(numberOfSatellites);
        }

        private BatScope3RecorderConfig getRecorderConfig(@Nonnull final String sequenceName,
                @Nonnull final Map<String, String> recorderParameters,
                @Nonnull final String serialNumber) {
            final String recorder = getRecorderName(sequenceName);
            return new BatScope3RecorderConfig(new BatScope3Recorder(recorder, serialNumber), recorderParameters);
        }

        /**
         * Collects the firmware, GPS-valid, trigger-event and battery-voltage values, plus
         * `triggerVal0` to `triggerVal5`, under the same zero and blank filter as the trigger
         * parameters. Firmware is read from the "firmware" column, while the other three columns
         * share their label names.
         */
        private Map<String, String> getRecorderValues(@Nonnull final ResultSet rs) throws SQLException {
            final Map<String, String> recorderValues;
            recorderValues = new HashMap<>(10);
            sanitizedPut(ImportSequence.MetadataRowNames.Firmware.label(), rs.getString("firmware"), recorderValues);
            sanitizedPut(ImportSequence.MetadataRowNames.GPSValid.label(),
                    rs.getString(ImportSequence.MetadataRowNames.GPSValid.label()), recorderValues);
            sanitizedPut(ImportSequence.MetadataRowNames.TriggerEvent.label(),
                    rs.getString(ImportSequence.MetadataRowNames.TriggerEvent.label()), recorderValues);
            sanitizedPut(ImportSequence.MetadataRowNames.BatteryVoltage.label(),
                    rs.getString(ImportSequence.MetadataRowNames.BatteryVoltage.label()), recorderValues);
            for (int i = 0; i < 6; i++) {
                final String tmp;
                tmp = String.format("triggerVal%d", i);
                sanitizedPut(tmp, rs.getString(tmp), recorderValues);
            }
            return recorderValues;
        }

        /**
         * Date and time are joined with a hyphen before parsing, so the formatter must expect that
         * form. On failure the current date and time are used.
         */
        private LocalDateTime getRecordDateTime(final String recDate, final String recTime) {
            try {

                return LocalDateTime.parse(String.format("%s-%s", recDate, recTime),
                        BatScopeDateTimeFormatterFactory.new_BatScope3RecordDateTime_Formatter()
                );
            } catch (DateTimeParseException e) {
                logger.warn("Cannot parse BatScope 3 sequence import date, using current date-time instead. " +
                        "Exception: {0}", e);
                return LocalDateTime.now();
            }
        }

        private int getNumberOfSamples(final double recorderDuration,
                final double sampleRate) {
            // The product is rounded to a long and then narrowed to an int, which keeps only the
            // low 32 bits when the result exceeds the int range.
            return new Long(Math.round(recorderDuration * sampleRate)).intValue();
        }

        @Nonnull
        private BatScope3Sequence createSequence(@Nonnull final String uuid,
                @Nonnull final String sequenceName) {
            return new BatScope3Sequence(UUIDUtil.fromString(uuid), sequenceName);
        }

        private boolean isEnabled(final int status) {
            return status > 0;
        }

        /**
         * Processing-history values map as follows: -1 sets no flag, 0 means cut only, 1 or 2 mean
         * cut and inspected, 3 to 15 add classified, and 16 or more mean cut and inspected but not
         * classified.
         */
        private void setProcessingHistoryData(@Nonnull final BatScope3Sequence sequence, @Nonnull final ResultSet rs) throws SQLException {
            final int processingHistory = rs.getInt("processingHistory");
            final boolean isCut = isCut(processingHistory);
            sequence.setIsCut(isCut);
            final boolean isInspected = isInspected(processingHistory);
            sequence.setIsInspected(isInspected);
            final boolean isClassified = isClassified(processingHistory);
            sequence.setIsClassified(isClassified);

            // A NULL or blank value or "Not" means unverified. Any other value besides "Manually"
            // or "Automatically", such as "Yes", still counts as verified but marks the
            // verification as outdated.
            final String verificationMethod = rs.getString("Verified");
            final boolean isVerified = isVerified(verificationMethod);
            if (isVerified) {
                final boolean isManuallyVerified = isManuallyVerified(verificationMethod);
                final boolean isAutomaticallyVerified = isAutomaticallyVerified(verificationMethod);
                if (!isManuallyVerified && !isAutomaticallyVerified) {
                    sequence.setVerificationOutdated(true);
                }
                sequence.setIsAutomaticallyVerified(isAutomaticallyVerified);
                // Species verifications are added only when at least one `EndClass` column names
                // something other than "No bat call". A sequence verified as no bat call therefore
                // gets none.
                if (!isVerifiedAsNoBatCall(rs)) {
                    final Collection<BatScope3Verification> verifications;
                    verifications = determineVerifications(rs);
                    if (verifications.isEmpty()) {
                        logger.warn(("Sequence " + sequence.getName()
                                + " verified without any verifications."));
                    }
                    sequence.addVerifications(verifications);
                }
            }
            // Verification implies classification, whatever the processing-history value said.
            sequence.setIsVerified(isVerified);
            if (isVerified) {
                sequence.setIsClassified(true);
            }
        }

        /**
         * Returns true only when each of `EndClass1` to `EndClass3` is blank or exactly "No bat
         * call". For example, "No bat call" with two blanks gives true, while any species name
         * gives false.
         */
        private boolean isVerifiedAsNoBatCall(@Nonnull final ResultSet rs) throws SQLException {
            int isNoBatCallCounter;
            isNoBatCallCounter = 0;
            for (int i = 1; i <= 3; i++) {
                final String verification;
                verification = getEndClassN(i, rs);
                if (StringUtils.isNotBlank(verification)) {
                    if (isNoBatCall(verification)) {
                        isNoBatCallCounter++;
                    }
                } else {
                    isNoBatCallCounter++;
                }
            }
            return isNoBatCallCounter == 3;
        }

        /**
         * Looks up ranks 1 to 3 separately, then renumbers them without gaps. The result is
         * read-only.
         */
        private Collection<BatScope3Verification> determineVerifications(@Nonnull final ResultSet rs) throws SQLException {
            final Map<Integer, Collection<BatScope3Verification>> verifications;
            verifications = new HashMap<>(3);
            verifications.put(1, determineRank1Verifications(rs));
            verifications.put(2, determineRank2Verifications(rs));
            verifications.put(3, determineRank3Verifications(rs));
            return Collections.unmodifiableCollection(sanitizeVerificationRanks(verifications));
        }

        /**
         * Empty ranks are skipped and later ranks move up. If only ranks 1 and 3 have entries, the
         * rank-3 verifications are renumbered to rank 2. The verification objects are changed in
         * place through `setRank`.
         */
        private Collection<BatScope3Verification> sanitizeVerificationRanks(@Nonnull final Map<Integer, Collection<BatScope3Verification>> verifications) {
            final Collection<BatScope3Verification> sanitized;
            sanitized = new ArrayList<>(10);
            int sanitizedRank;
            sanitizedRank = 1;
            for (int i = 1; i <= 3; i++) {
                final Collection<BatScope3Verification> batScope3Verifications;
                batScope3Verifications = verifications.get(i);
                if (!batScope3Verifications.isEmpty()) {
                    sanitizeVerificationRankN(batScope3Verifications, sanitizedRank);
                    sanitizedRank++;

                    sanitized.addAll(batScope3Verifications);
                }
            }
            return sanitized;
        }

        private void sanitizeVerificationRankN(@Nonnull final Iterable<BatScope3Verification> batScope3Verifications,
                final int sanitizedRank) {
            for (BatScope3Verification verification : batScope3Verifications) {
                verification.setRank(sanitizedRank);
            }
        }

        private Collection<BatScope3Verification> determineRank1Verifications(@Nonnull final ResultSet rs) throws SQLException {
            return determineRankNVerification(1, rs);
        }

        private Collection<BatScope3Verification> determineRank2Verifications(@Nonnull final ResultSet rs) throws SQLException {
            return determineRankNVerification(2, rs);
        }

        private Collection<BatScope3Verification> determineRank3Verifications(@Nonnull final ResultSet rs) throws SQLException {
            return determineRankNVerification(3, rs);
        }

        /**
         * One species name may translate to several taxa, and each gets a verification with the
         * same rank. A blank value or "No bat call" yields an empty list without calling the
         * translator.
         */
        private Collection<BatScope3Verification> determineRankNVerification(final int rank,
                @Nonnull final ResultSet rs) throws SQLException {
            final Collection<BatScope3Verification> verifications;
            verifications = new ArrayList<>(5);
            final String verification;
            verification = getEndClassN(rank, rs);
            if (StringUtils.isNotBlank(verification) && !isNoBatCall(verification)) {
                final List<Taxon> taxons;
                taxons = translator.getTaxonsByBatScope3SpeciesName(verification);
                taxons.stream()
                        .map(taxon -> {
                            return createVerification(taxon, rank);
                        })
                        .forEach(verifications::add);
            }
            return verifications;
        }

        private String getEndClassN(final int rank, @Nonnull final ResultSet rs) throws SQLException {
            // Reads columns `EndClass1`, `EndClass2` or `EndClass3` for ranks 1 to 3.
            return rs.getString(String.format("EndClass%d", rank));
        }

        private boolean isNoBatCall(@Nonnull final String verification) {
            // The match is exact and case-sensitive, unlike the checks on the verification-method
            // text.
            return "No bat call".equals(verification);
        }

        private BatScope3Verification createVerification(@Nonnull final Taxon taxon, final int rank) {
            return new BatScope3Verification(taxon, rank);
        }

        private boolean isVerified(@Nonnull final String verified) {
            // "Not" is matched ignoring case, and null or blank also count as unverified.
            return StringUtils.isNotBlank(verified) && !"Not".equalsIgnoreCase(verified);
        }

        private boolean isManuallyVerified(@Nonnull final String verified) {
            return "Manually".equalsIgnoreCase(verified);
        }

        private boolean isAutomaticallyVerified(@Nonnull final String verified) {
            return "Automatically".equalsIgnoreCase(verified);
        }

        private boolean isCut(final int processingHistory) {
            // Any value of 0 or more counts as cut, so only negative values mean not cut.
            return processingHistory >= 0;
        }

        private boolean isClassified(final int processingHistory) {
            return classifiedStatusRange.contains(processingHistory);
        }

        /**
         * Inspected starts at 1, so every inspected sequence is also cut.
         */
        private boolean isInspected(final int processingHistory) {
            return processingHistory >= 1;
        }
    }
}
