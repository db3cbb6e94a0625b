package ch.wsl.batscope4.lib.processes.custom.filter;

import java.util.List;

import javax.annotation.Nonnull;

/***
 * A callback for providing the filtered IDs of a stage filter task.
 */
public interface FilteredIdsConsumer {

  /***
   * Provides a list of the filtered IDs.
   *
   * @param filteredIds A list including filtered IDs
   */
  void setFilteredIds(@Nonnull final List<Long> filteredIds);
}
