// Stand-in for the importer plug-ins' metadata handling: writes and reads the metadata.csv of one
// import collection, one row per WAV file, one column per ImportSequence.MetadataRowNames label.
package ch.wsl.batscope4.standin;

import ch.wsl.batscope4.api.exportimport.importer.ImportCollection;
import ch.wsl.batscope4.api.exportimport.importer.ImportCollection.MetadataStatus;
import ch.wsl.batscope4.api.exportimport.importer.ImportSequence;
import ch.wsl.batscope4.api.exportimport.importer.ImportSequence.MetadataRowNames;
import ch.wsl.batscope4.api.exportimport.importer.MetadataHandler;
import ch.wsl.batscope4.api.util.PlatformUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

/**
 * Rows are matched to the sequences by the "File" column (the WAV file name). Empty cells are left
 * alone. Timestamp is an ISO local date-time (a space may stand for the T); the Verification columns
 * hold taxon names separated by ';'; columns without an ImportSequence field (Recorder, Serial,
 * Firmware, GPSValid, the trigger values ...) become recorder values under their label.
 */
public class CsvMetadataHandler extends MetadataHandler {

    private static final String[] HEADER = Arrays.stream(MetadataRowNames.values()).map(MetadataRowNames::label).toArray(String[]::new);
    private static final String FILE = MetadataRowNames.File.label();

    public CsvMetadataHandler(ImportCollection importCollection) {
        super(importCollection);
    }

    private Path file() {
        return importCollection.getPath().resolve(PlatformUtils.metadataFile);
    }

    /**
     * VALID when every row that names a sequence of the collection can be applied to it.
     */
    @Override
    public MetadataStatus getMetadataStatus() {
        if (!Files.exists(file())) {
            return MetadataStatus.MISSING;
        }
        try {
            applyRows(true);
            return MetadataStatus.VALID;
        } catch (IOException | RuntimeException e) {
            return MetadataStatus.INVALID;
        }
    }

    /**
     * Overwrites the file with a row per sequence holding its file name, name and the file's
     * modification time.
     */
    @Override
    public void generateMetadata() {
        try (Writer writer = Files.newBufferedWriter(file(), StandardCharsets.UTF_8);
             CSVPrinter printer = new CSVPrinter(writer, CSVFormat.DEFAULT.builder().setHeader(HEADER).build())) {
            for (ImportSequence sequence : importCollection.getImportSequences()) {
                Object[] row = new Object[HEADER.length];
                row[MetadataRowNames.File.ordinal()] = sequence.getPath().getFileName();
                row[MetadataRowNames.Filename.ordinal()] = sequence.getName();
                row[MetadataRowNames.Timestamp.ordinal()] = LocalDateTime.ofInstant(
                        Files.getLastModifiedTime(sequence.getPath()).toInstant(), ZoneId.systemDefault()).truncatedTo(ChronoUnit.SECONDS);
                printer.printRecord(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file(), e);
        }
    }

    /**
     * Applies the rows to the collection's sequences, unless the file is missing or invalid.
     */
    @Override
    public void loadMetadata() {
        if (getMetadataStatus() != MetadataStatus.VALID) {
            return;
        }
        try {
            applyRows(false);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file(), e);
        }
    }

    /**
     * Applies each row to the sequence it names, or, on a trial run, to a fresh copy of it.
     */
    private void applyRows(boolean trial) throws IOException {
        Map<String, CSVRecord> rows = read();
        for (ImportSequence sequence : importCollection.getImportSequences()) {
            CSVRecord row = rows.get(sequence.getPath().getFileName().toString());
            if (row != null) {
                apply(row, trial ? new ImportSequence(sequence.getPath()) : sequence);
            }
        }
    }

    private Map<String, CSVRecord> read() throws IOException {
        try (CSVParser parser = CSVParser.parse(file(), StandardCharsets.UTF_8,
                CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).setIgnoreSurroundingSpaces(true).build())) {
            if (!parser.getHeaderMap().containsKey(FILE)) {
                throw new IOException("No " + FILE + " column in " + file());
            }
            Map<String, CSVRecord> rows = new HashMap<>();
            for (CSVRecord row : parser) {
                if (row.isSet(FILE)) {
                    rows.put(row.get(FILE), row);
                }
            }
            return rows;
        }
    }

    private static void apply(CSVRecord row, ImportSequence sequence) {
        for (MetadataRowNames column : MetadataRowNames.values()) {
            String value = row.isSet(column.label()) ? row.get(column.label()) : "";
            if (value.isEmpty()) {
                continue;
            }
            switch (column) {
                case File: break;
                case Filename: sequence.setName(value); break;
                case Timestamp: sequence.setRecordDateTime(LocalDateTime.parse(value.replace(' ', 'T'))); break;
                case Latitude: sequence.setGpsLatitude(Double.valueOf(value)); break;
                case Longitude: sequence.setGpsLongitude(Double.valueOf(value)); break;
                case Altitude: sequence.setGpsAltitude(Double.valueOf(value)); break;
                case HDOP: sequence.setGpsHdop(Double.valueOf(value)); break;
                case Satellites: sequence.setGpsSatellites(Integer.valueOf(value)); break;
                case Temperature: sequence.setTemperature(Double.valueOf(value)); break;
                case Notes: sequence.setNotes(value); break;
                case Verification1: sequence.setVerification(1, Arrays.asList(value.split("\\s*;\\s*"))); break;
                case Verification2: sequence.setVerification(2, Arrays.asList(value.split("\\s*;\\s*"))); break;
                case Verification3: sequence.setVerification(3, Arrays.asList(value.split("\\s*;\\s*"))); break;
                default: sequence.addRecorderValue(column.label(), value);
            }
        }
    }
}
