/*
 * Builds JavaFX StringBindings that turn the sequence held by a SequenceProperty into display text
 * for detail labels. Each public method pairs a formatter with a condition and passes both to
 * conditionalStringBinding, which recomputes the text whenever the wrapped property is
 * invalidated. When there is no sequence, the condition fails or the formatter returns null, the
 * text is "---". System names are cut at the first " | ", and dates share one dd.MM.yyyy HH:mm:ss
 * formatter. Recorder metadata is looked up by row label, and GPS values are shown only when their
 * validity flag is set.
 */
package ch.wsl.batscope4.sequencesview.detail;

import ch.wsl.batscope4.api.exportimport.importer.ImportSequence;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystem;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Set;
import java.util.function.Function;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public final class SequenceBindingsUtil {

    /**
     * Shared by the three date bindings; day and month are zero-padded and hours use the 24-hour
     * clock.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    /**
     * Private, so the class, which holds only static factories, cannot be instantiated.
     */
    private SequenceBindingsUtil() {
    }

    /**
     * The binding depends only on sequenceProperty.property(), so it recomputes when that property
     * changes but not when a field inside the same sequence object changes.
     */
    public static StringBinding conditionalStringBinding(
            @Nonnull final SequenceProperty sequenceProperty,
            @Nonnull final Function<Sequence, String> sequenceFormatter,
            @Nonnull final Function<Sequence, Boolean> sequenceCondition
    ) {
        return Bindings.createStringBinding(() -> {
                    final Sequence sequence = sequenceProperty.value();
                    // The condition is checked before the formatter, so a formatter may
                    // dereference what its condition tested; a null sequence, a false condition or
                    // a null result all yield ---.
                    if (sequence != null)
                        if (sequenceCondition.apply(sequence)) {
                            final String res = sequenceFormatter.apply(sequence);
                            if (res != null)
                                return res;
                        }
                    return "---";
                },
                new Observable[]{sequenceProperty.property()}
        );
    }

    /**
     * Keeps the text before the first " | ", so a cutter named "Alpha | extra" shows "Alpha"; a
     * name without the separator is shown whole.
     */
    public static StringBinding formattedCutter(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.cutterSystem().get().getName().split(" \\| ")[0],
                sequence -> sequence.cutterSystem().get() != null && StringUtils.isNotBlank(sequence.cutterSystem().get().getName())
        );
    }

    /**
     * Same cut at " | " as formattedCutter, applied to the inspection system's name.
     */
    public static StringBinding formattedInspector(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.inspectionSystem().get().getName().split(" \\| ")[0],
                sequence -> sequence.inspectionSystem().get() != null && StringUtils.isNotBlank(sequence.inspectionSystem().get().getName())
        );
    }

    /**
     * The condition is always true, so this formatter handles the empty case itself; three
     * classifier systems give "3 classifiers".
     */
    public static StringBinding formattedClassifiers(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> {
                    final Set<ClassifierSystem> classifierSystems = sequence.classifierSystems();
                    if (classifierSystems.isEmpty())
                        return "---";
                    else
                        return String.format("%d classifiers", classifierSystems.size());
                },
                sequence -> true
        );
    }

    /**
     * Same cut at " | " as formattedCutter, applied to the upload system's name.
     */
    public static StringBinding formattedUploader(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.uploadSystem().get().getName().split(" \\| ")[0],
                sequence -> sequence.uploadSystem().get() != null && StringUtils.isNotBlank(sequence.uploadSystem().get().getName())
        );
    }

    /**
     * Combines the night date with only the time part of the recording timestamp, so the shown day
     * comes from getNightDate even when the recording timestamp falls on a different day.
     */
    public static StringBinding formattedNightDate(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> LocalDateTime.of(sequence.getNightDate(), sequence.getRecordingTimestamp().toLocalTime()).format(formatter),
                sequence -> sequence.getNightDate() != null
        );
    }

    /**
     * Formats the full recording timestamp; a null timestamp shows ---.
     */
    public static StringBinding formattedRecordDate(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecordingTimestamp().format(formatter),
                sequence -> sequence.getRecordingTimestamp() != null
        );
    }

    /**
     * Formats the import date and time with the shared pattern, or shows --- when it is null.
     */
    public static StringBinding formattedImportDate(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getImportDateTime().format(formatter),
                sequence -> sequence.getImportDateTime() != null
        );
    }

    /**
     * Recorder metadata is read by row label; a null or blank value makes the condition fail, and
     * the label shows ---.
     */
    public static StringBinding formattedChannel(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.Channel.label()),
                sequence -> StringUtils.isNotBlank(sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.Channel.label()))
        );
    }

    /**
     * String.format uses the default locale, so the decimal separator may vary; 12.3 gives "12.30
     * °C".
     */
    public static StringBinding formattedTemperature(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> String.format("%.2f \u00b0C", sequence.getTemperature()),
                sequence -> sequence.getTemperature() != null
        );
    }

    /**
     * Shows the raw value only if it consists of digits with at most one dot, such as "3.7" or
     * "12"; "3.7V" or "-1" fails and shows ---.
     */
    public static StringBinding formattedBatteryVoltage(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.BatteryVoltage.label()),
                sequence -> {
                    final String batteryVoltage = sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.BatteryVoltage.label());
                    return batteryVoltage != null && batteryVoltage.matches("^(\\d*\\.?\\d*)$");
                }
        );
    }

    /**
     * Shown verbatim from the recorder values whenever it is not blank.
     */
    public static StringBinding serialNumber(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.Serial.label()),
                sequence -> StringUtils.isNotBlank(sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.Serial.label()))
        );
    }

    /**
     * The GPS validity text is shown as stored, not interpreted as a boolean.
     */
    public static StringBinding gpsValid(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.GPSValid.label()),
                sequence -> StringUtils.isNotBlank(sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.GPSValid.label()))
        );
    }

    /**
     * The GPS bindings check for null GPS data and then the field's own validity flag before
     * formatting.
     */
    public static StringBinding formattedHdop(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> String.format("%.2f", sequence.getGpsData().getGpsHdop()),
                sequence -> sequence.getGpsData() != null && sequence.getGpsData().isGpsHdopValid()
        );
    }

    /**
     * The count is printed with Integer.toString, so no locale grouping applies.
     */
    public static StringBinding numberOfSatellites(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> Integer.toString(sequence.getGpsData().getSatellitesCount()),
                sequence -> sequence.getGpsData() != null && sequence.getGpsData().isSatellitesCountValid()
        );
    }

    /**
     * Four decimals, so 46.123456 shows as 46.1235.
     */
    public static StringBinding formattedGpsLatitude(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> String.format("%.4f", sequence.getGpsData().getGpsLatitude()),
                sequence -> sequence.getGpsData() != null && sequence.getGpsData().isGpsLatitudeValid()
        );
    }

    /**
     * Same four-decimal format and null checks as latitude, using the longitude flag.
     */
    public static StringBinding formattedGpsLongitude(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> String.format("%.4f", sequence.getGpsData().getGpsLongitude()),
                sequence -> sequence.getGpsData() != null && sequence.getGpsData().isGpsLongitudeValid()
        );
    }

    /**
     * Rounded to whole metres, so 432.6 gives "433 m".
     */
    public static StringBinding formattedGpsAltitude(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> String.format("%.0f m", sequence.getGpsData().getGpsAltitude()),
                sequence -> sequence.getGpsData() != null && sequence.getGpsData().isGpsAltitudeValid()
        );
    }

    /**
     * Both this and formattedCh1903xLabel depend on the single isCh1903Valid flag, so the two
     * values show or hide together.
     */
    public static StringBinding formattedCh1903yLabel(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> String.format("%.0f", sequence.getGpsData().getCh1903y()),
                sequence -> sequence.getGpsData() != null && sequence.getGpsData().isCh1903Valid()
        );
    }

    public static StringBinding formattedCh1903xLabel(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> String.format("%.0f", sequence.getGpsData().getCh1903x()),
                sequence -> sequence.getGpsData() != null && sequence.getGpsData().isCh1903Valid()
        );
    }

    /**
     * Trigger mode, trigger event and recorder name are passed through unchanged when they are not
     * blank.
     */
    public static StringBinding formattedTriggerMode(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.TriggerMode.label()),
                sequence -> StringUtils.isNotBlank(sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.TriggerMode.label()))
        );
    }

    public static StringBinding formattedTriggerEvent(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.TriggerEvent.label()),
                sequence -> StringUtils.isNotBlank(sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.TriggerEvent.label()))
        );
    }

    /**
     * Appends " ms" to the raw text, so "50" gives "50 ms"; the value is not parsed as a number.
     */
    public static StringBinding formattedTriggerPreTime(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.TriggerPreTime.label()) + " ms",
                sequence -> StringUtils.isNotBlank(sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.TriggerPreTime.label()))
        );
    }

    /**
     * Same as formattedTriggerPreTime, for the post-trigger value.
     */
    public static StringBinding formatTriggerPostTime(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.TriggerPostTime.label()) + " ms",
                sequence -> StringUtils.isNotBlank(sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.TriggerPostTime.label()))
        );
    }

    public static StringBinding formattedRecorderName(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.Recorder.label()),
                sequence -> StringUtils.isNotBlank(sequence.getRecorderValues().get(ImportSequence.MetadataRowNames.Recorder.label()))
        );
    }

    /**
     * The condition is always true; a null name still falls back to --- through the null-result
     * check.
     */
    public static StringBinding formattedSequenceName(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                Sequence::getName,
                sequence -> true
        );
    }

    /**
     * Only the parent data is checked; a null collection name also falls back to ---.
     */
    public static StringBinding formattedCollectionName(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getSequenceParentData().getCollectionName(),
                (sequence -> sequence.getSequenceParentData() != null)
        );
    }

    /**
     * Same rule as formattedCollectionName, for the project name.
     */
    public static StringBinding formattedProjectName(@Nonnull final SequenceProperty sequenceProperty) {
        return conditionalStringBinding(
                sequenceProperty,
                sequence -> sequence.getSequenceParentData().getProjectName(),
                (sequence -> sequence.getSequenceParentData() != null)
        );
    }
}
