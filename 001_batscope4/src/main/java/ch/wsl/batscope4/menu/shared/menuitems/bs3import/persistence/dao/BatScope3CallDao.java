package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.call.BatScope3Call;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3InspectionSystem;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Class for retrieving {@link BatScope3Call}s.
 */
public interface BatScope3CallDao {

  /**
   * Get all {@link BatScope3Call}s for a certain sequence.
   *
   * @param sequenceUuid the uid of the sequence to get the {@link BatScope3Call}s for.
   *
   * @return a set of {@link BatScope3Call}s, might be empty if none could be retrieved.
   */
  Set<BatScope3Call> getAllCalls(@Nonnull final UUID sequenceUuid);

  /**
   * Get all inspection systems used by any call, across every sequence rather than one. Might be
   * empty if none could be retrieved.
   */
  Set<BatScope3InspectionSystem> getAllInspectionSystems();

}
