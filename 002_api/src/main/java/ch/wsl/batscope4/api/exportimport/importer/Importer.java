package ch.wsl.batscope4.api.exportimport.importer;

import ch.wsl.batscope4.api.PluginExtension;

import java.nio.file.Path;
import java.util.Collection;
import java.util.function.Consumer;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * preImport runs before an import and postImport after it. Returning false from preImport means
 * the import cannot run. Both are no-ops by default.
 */
public interface Importer extends PluginExtension {

    /**
     * Is called before the import is started.
     *
     * @return true if import can be run
     */
    default boolean preImport() {
        return true;
    }

    /**
     * Gets the import collections of the given source
     *
     * @param source The import source. The exact meaning depends on the type of the importer, it can be a directory or a file
     * @return the import collections found in the source
     */
    Collection<ImportCollection> getImportCollections(Path source, Consumer<String> messageReportingFunction);

    /**
     * Each call to iterator() streams the collections again, so the iterable can be traversed more
     * than once. Sequences come in collection order, and each collection is sorted by name.
     */
    default Iterable<ImportSequence> getImportSequenceIterableForCollection(Collection<ImportCollection> importCollections) {
        return () -> importCollections.stream()
                .flatMap(ic -> ic.getImportSequences().stream())
                .iterator();
    }

    /**
     * Opens a new AudioInputStream to the given ImportSequence. Importers that read separate channel files from the import
     * directory and combine them into a multichannel AudioInputStream need to override this method.
     *
     * @param importSequence The import sequence
     */
    default AudioInputStream getAudioInputStream(ImportSequence importSequence) {
        // Any failure, including unsupported formats and I/O errors, is wrapped in an unchecked
        // exception that keeps the cause. The returned stream is open, and the caller must close
        // it.
        try {
            AudioInputStream ais = AudioSystem.getAudioInputStream(importSequence.getPath().toFile());
            return ais;
        } catch (Exception e) {
            throw new RuntimeException("Failed to read audio file using default implementation", e);
        }
    }

    /**
     * Returns true if the import process can generate metadata itself and the DB import of sequences and collections
     * does not require externally generated metadata files.
     *
     * @return true if the import process can/will generate the required information itself
     */
    default boolean canGenerateMetaData() {return false;}

    /**
     * Postprocessing step called after the recording import from BatScope has completed.
     */
    default void postImport() {}

    /**
     * Description of the importer as shown to the user in the GUI.
     *
     * @return the description
     */
    String getDescription();

    /**
     * Gets the type of the import source that the importer works on.
     *
     * @return the source type
     */
    ImportSourceType getImportSourceType();


    /**
     * Gets the file extension to be used by the user interface for the input source file format. Not used if
     * {@link #getImportSourceType()} returns something else than {@link ImportSourceType#FILE}.
     *
     * @return the file extension without separator (e.g. "csv")
     */
    String getFileExtension();

    /**
     * Gets the file description to be used by the user interface for the input source file format. Not used if
     * {@link #getImportSourceType()} returns something else than {@link ImportSourceType#FILE}.
     *
     * @return the file description (e.g. "ZIP archive")
     */
    String getFileDescription();

}
