/*
 * Groups import sequences under one collection name and an optional existing path, and stamps that
 * name onto each sequence as it is added. Metadata status, generation and loading are delegated to
 * a MetadataHandler that must be set first. Only loadMetadata tolerates a missing handler; the
 * other two metadata calls throw without one.
 */
package ch.wsl.batscope4.api.exportimport.importer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ImportCollection {
    public enum MetadataStatus {
        MISSING("Missing"),
        INVALID("Invalid"),
        VALID("OK");

        private final String text;

        MetadataStatus(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

    }

    private final String name;
    private final Path path;
    private final List<ImportSequence> importSequences = new ArrayList<>();
    private MetadataHandler metadataHandler;

    public ImportCollection (String name) {
        this(name, null);
    }

    public ImportCollection(String name, Path path) {
        // Blank or null names become "---" and other names are trimmed, so "  Site A " is stored
        // as "Site A".
        this.name = StringUtils.isNotBlank(name) ? name.trim() : "---";
        // A null path is accepted and kept as null; only a non-null path that does not exist is
        // rejected.
        if (path != null && Files.notExists(path)) {
            throw new IllegalArgumentException("Collection path does not exist");
        }
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public Path getPath(){
        return path;
    }

    public int getSequenceCount() {
        return importSequences.size();
    }

    public List<ImportSequence> getImportSequences() {
        // Builds a new list on each call, sorted by sequence name, so adding to or reordering the
        // result leaves the collection unchanged.
        return importSequences.stream().sorted(Comparator.comparing(ImportSequence::getName)).collect(Collectors.toList());
    }

    public void addImportSequence(ImportSequence importSequence) {
        // Overwrites any collection name the sequence already had; the same sequence added twice
        // appears twice.
        importSequence.setCollectionName(this.name);
        importSequences.add(importSequence);
    }

    public void setMetadataHandler(MetadataHandler metadataHandler) {
        this.metadataHandler = metadataHandler;
    }

    public MetadataStatus getMetadataStatus() {
        if(metadataHandler == null) {
            throw new UnsupportedOperationException("MetadataHandler not set");
        }
        return metadataHandler.getMetadataStatus();
    }

    public void generateMetadata() {
        if(metadataHandler == null) {
            throw new UnsupportedOperationException("MetadataHandler not set");
        }
        metadataHandler.generateMetadata();
    }

    /**
     * Loads the metadata for the import collection. If the metadata are not
     * available (e.g. because the metadata status is not valid) no exception is thrown.
     */
    public void loadMetadata() {
        // Unlike getMetadataStatus and generateMetadata, a missing handler is silently skipped
        // here.
        if (metadataHandler != null) {
            metadataHandler.loadMetadata();
        }
    }
}
