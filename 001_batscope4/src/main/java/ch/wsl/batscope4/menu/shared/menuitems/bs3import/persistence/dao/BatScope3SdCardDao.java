package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sdcard.BatScope3SdCard;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Class for retrieving BatScope3SdCards, which are looked up per project by the project's uid.
 */
public interface BatScope3SdCardDao {
  /**
   * Get all {@link BatScope3SdCard}s for a certain project.
   *
   * @param projectUuid the uid of the project to get the {@link BatScope3SdCard}s
   *     for.
   * @return a set of {@link BatScope3SdCard}s for the project. Might return an
   *     empty set if none could be retrieved.
   */
  Set<BatScope3SdCard> getAllSdCards(@Nonnull final UUID projectUuid);
}
