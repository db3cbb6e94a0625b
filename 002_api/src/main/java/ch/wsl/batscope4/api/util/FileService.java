package ch.wsl.batscope4.api.util;

import java.io.File;
import java.util.List;

/**
 * An interface to map from persistent database IDs to files and directories which will persist across folder movement
 */
public interface FileService
{
    File getSequenceWaveFile(final long sequenceId);

    File getSequenceCompanionDirectory(final long sequenceId);

    /**
     * These are collection-wide forms of the two single-sequence lookups above, keyed by
     * collection ID.
     */
    List<File> getSequenceWaveFilesByCollectionsId(final int collectionsId);

    List<File> getSequenceCompanionDirectoriesByCollectionsId(final int collectionsId);

    File getSequencesBaseDirectoryByProjectsId(final int projectsId);
}
