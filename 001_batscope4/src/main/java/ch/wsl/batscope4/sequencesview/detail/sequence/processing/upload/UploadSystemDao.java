/*
 * Declares how upload systems are stored: read every one as a set, or insert a single one.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload;

import java.util.Set;

import javax.annotation.Nonnull;

public interface UploadSystemDao {
    Set<UploadSystem> getAllUploadSystems();

    void insertUploadSystem(@Nonnull final UploadSystem uploadSystem);
}
