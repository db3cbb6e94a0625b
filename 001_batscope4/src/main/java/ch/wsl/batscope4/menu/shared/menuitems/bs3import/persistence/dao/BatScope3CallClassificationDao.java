package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.classification.BatScope3Classification;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3ClassifierSystem;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Class for retrieving {@link BatScope3Classification}s.
 */
public interface BatScope3CallClassificationDao {

  /**
   * Get all {@link BatScope3Classification}s for a certain call.
   *
   * @param callUuid the uid of the call to get the {@link BatScope3Classification}s for.
   *
   * @return a list of {@link BatScope3Classification}s, might be empty if none could be retrieved.
   */
  List<BatScope3Classification> getAllClassifications(@Nonnull final UUID callUuid);


  /**
   * Get all classifier systems found in the classifications of every call, not just one call.
   * Might be empty if none could be retrieved.
   */
  Set<BatScope3ClassifierSystem> getAllClassifierSystems();

}
