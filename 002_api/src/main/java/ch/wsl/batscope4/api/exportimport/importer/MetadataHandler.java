/*
 * Base for per-collection metadata handling: each subclass is bound to one ImportCollection and
 * reports its status, generates its metadata and loads it.
 */
package ch.wsl.batscope4.api.exportimport.importer;

public abstract class MetadataHandler {
    protected final ImportCollection importCollection;

    public MetadataHandler(ImportCollection importCollection) {
        this.importCollection = importCollection;
    }

    public abstract ImportCollection.MetadataStatus getMetadataStatus();

    public abstract void generateMetadata();

    public abstract void loadMetadata();
}
