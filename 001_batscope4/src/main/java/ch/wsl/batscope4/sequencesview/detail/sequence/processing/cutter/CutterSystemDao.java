package ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * CutterSystemRepository relies on insertCutterSystem setting the generated id on the passed
 * object, because it then stores the object by that id.
 */
public interface CutterSystemDao {

    /**
     * Gets all of the {@code CutterSystem}s from the database.
     *
     * @return The {@link Set} of {@code CutterSystem}s.
     */
    Set<CutterSystem> getAllCutterSystems();

    /**
     * Inserts a {@code CutterSystem}.
     *
     * @param cutterSystem The {@code CutterSystem} to insert. Cannot be {@code null}.
     */
    void insertCutterSystem(@Nonnull final CutterSystem cutterSystem);

}
