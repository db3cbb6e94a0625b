package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for the species sets whose taxonomy version ordpath equals the
 * species-set-taxonomy-version of the project.
 */
public class SpeciesSetCopyTask extends CopyTask {

  /**
   * The version is matched by equality, not by <@ as in the taxon tasks. The scalar subquery fails
   * when more than one project id is given.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT species_sets.* " +
      "FROM species_sets " +
      "WHERE species_sets.species_set_taxonomy_version_ordpath = (" +
      "  SELECT projects.species_set_taxonomy_version " +
      "  FROM projects " +
      "  WHERE projects_id IN(%s)" +
      ")";

  private static final String TABLE_NAME = "species_sets";

  public SpeciesSetCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
