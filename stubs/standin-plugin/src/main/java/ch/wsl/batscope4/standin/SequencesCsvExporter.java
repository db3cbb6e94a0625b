// Stand-in for the exporter plug-ins: exports sequences to a CSV file through 003_file, with the
// sequences' WAVs in a folder beside it.
package ch.wsl.batscope4.standin;

import ch.wsl.batscope4.api.exportimport.exporter.ExportDestinationType;
import ch.wsl.batscope4.api.exportimport.exporter.ExportEntity;
import ch.wsl.batscope4.api.exportimport.exporter.Exporter;
import ch.wsl.batscope4.lib.export.file.ExportHandler;
import ch.wsl.batscope4.lib.export.file.csv.CSVExportFileHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pf4j.Extension;

/**
 * The CSV has a row per sequence (sequences.sql); its wav_file column names the file that the
 * program writes, through {@link #getWavsToExport()}, into the folder "&lt;CSV name&gt;_wav".
 */
@Extension
public class SequencesCsvExporter implements Exporter {

    private final ExportHandler exportHandler =
            new ExportHandler(() -> SequencesCsvExporter.class.getResource("sequences.sql"), new CSVExportFileHandler());
    private Path destinationPath;
    private final Map<Long, Path> wavs = new LinkedHashMap<>();

    @Override
    public void setPostbatConnection(Connection connection) {
        exportHandler.setPostbatConnection(connection);
    }

    @Override
    public void setDestinationPath(Path destinationPath) {
        this.destinationPath = destinationPath;
        exportHandler.setDestinationPath(destinationPath);
    }

    @Override
    public void performExport(List<? extends Number> sequenceIds) {
        exportHandler.performExport(sequenceIds);
        String csvName = destinationPath.getFileName().toString().replaceFirst("\\.csv$", "");
        Path wavFolder = destinationPath.resolveSibling(csvName + "_wav");
        try {
            Files.createDirectories(wavFolder);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + wavFolder, e);
        }
        wavs.clear();
        sequenceIds.forEach(id -> wavs.put(id.longValue(), wavFolder.resolve(id + ".wav")));
    }

    @Override
    public Map<Long, Path> getWavsToExport() {
        return wavs;
    }

    @Override
    public ExportEntity getExportEntity() {
        return ExportEntity.SEQUENCE;
    }

    @Override
    public String getDescription() {
        return "Sequences with their recording data to a CSV file, and their WAV files to a folder beside it";
    }

    @Override
    public String getSourceDescription() {
        return "Selected sequences";
    }

    @Override
    public ExportDestinationType getExportDestinationType() {
        return ExportDestinationType.FILE;
    }

    @Override
    public String getFileExtension() {
        return "csv";
    }

    @Override
    public String getFileDescription() {
        return "Comma separated value file";
    }

    @Override
    public String getName() {
        return "Sequences CSV Exporter";
    }

    @Override
    public String getAuthor() {
        return StandInPlugin.AUTHOR;
    }

    @Override
    public String getVersion() {
        return StandInPlugin.VERSION;
    }
}
