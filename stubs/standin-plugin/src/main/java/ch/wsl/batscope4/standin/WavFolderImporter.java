// Stand-in for the importer plug-ins: imports the WAV recordings under a folder, one collection per
// folder that holds WAV files, one sequence per file.
package ch.wsl.batscope4.standin;

import ch.wsl.batscope4.api.exportimport.importer.ImportCollection;
import ch.wsl.batscope4.api.exportimport.importer.ImportSequence;
import ch.wsl.batscope4.api.exportimport.importer.ImportSourceType;
import ch.wsl.batscope4.api.exportimport.importer.Importer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.pf4j.Extension;

@Extension
public class WavFolderImporter implements Importer {

    /**
     * A collection is named by its folder's path below the chosen folder, or by the chosen folder's
     * own name for the WAVs right in it. Each collection reads and writes its metadata.csv.
     */
    @Override
    public Collection<ImportCollection> getImportCollections(Path source, Consumer<String> messageReportingFunction) {
        Map<Path, ImportCollection> collections = new TreeMap<>();
        int[] count = {0};
        try (Stream<Path> files = Files.walk(source)) {
            files.filter(file -> Files.isRegularFile(file) && file.getFileName().toString().toLowerCase().endsWith(".wav"))
                    .sorted()
                    .forEach(file -> {
                        Path folder = file.getParent();
                        collections.computeIfAbsent(folder, f -> {
                            String name = f.equals(source) ? String.valueOf(source.getFileName()) : source.relativize(f).toString();
                            ImportCollection collection = new ImportCollection(name, f);
                            collection.setMetadataHandler(new CsvMetadataHandler(collection));
                            return collection;
                        }).addImportSequence(new ImportSequence(file));
                        messageReportingFunction.accept(String.format("%d WAV files in %d folders", ++count[0], collections.size()));
                    });
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + source, e);
        }
        return collections.values();
    }

    @Override
    public boolean canGenerateMetaData() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Imports the WAV files under a folder: one collection per folder, metadata from each folder's metadata.csv";
    }

    @Override
    public ImportSourceType getImportSourceType() {
        return ImportSourceType.DIRECTORY;
    }

    @Override
    public String getFileExtension() {
        return "wav";
    }

    @Override
    public String getFileDescription() {
        return "WAV recordings";
    }

    @Override
    public String getName() {
        return "WAV Folder Importer";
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
