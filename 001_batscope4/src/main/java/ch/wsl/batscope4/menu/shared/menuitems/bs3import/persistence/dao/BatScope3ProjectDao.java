package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.project.BatScope3Project;

import java.util.Set;

/**
 * Class for retrieving {@link BatScope3Project}s.
 */
public interface BatScope3ProjectDao {

  /**
   * Get all projects which may be imported into BatScope 4.
   *
   * @return a set of all projects which may be imported into BatScope 4.
   */
  Set<BatScope3Project> getAllProjects();

}
