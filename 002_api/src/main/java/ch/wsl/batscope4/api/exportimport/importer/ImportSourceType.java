package ch.wsl.batscope4.api.exportimport.importer;

/**
 * Decides whether the user picks a file or a directory as the import source. getFileExtension and
 * getFileDescription apply only to FILE.
 */
public enum ImportSourceType {

    /**
     * A single file is required for import. This is typically the case
     * for importers that read files from combined sources (e.g. zip
     * archives) that need a user-selected path to create the file list.
     */
    FILE,

    /**
     * A directory path is required for import. This is typically the case
     * for importers that read directory-structured datasets that are
     * readable as is without the need for any conversion.
     */
    DIRECTORY,

}
