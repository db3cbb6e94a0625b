/*
 * Declares how inspection systems are stored: read all of them as a set, or insert a single one.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection;

import java.util.Set;

import javax.annotation.Nonnull;

public interface InspectionSystemDao {
    Set<InspectionSystem> getAllInspectionSystems();

    void insertInspectionSystem(@Nonnull final InspectionSystem inspectionSystem);
}
