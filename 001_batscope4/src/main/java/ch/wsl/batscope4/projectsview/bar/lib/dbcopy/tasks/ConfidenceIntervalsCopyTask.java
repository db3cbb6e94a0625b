package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for confidence intervals that are children of the species-set-taxonomy-version ordpath of the project.
 */
public class ConfidenceIntervalsCopyTask extends CopyTask {

  /**
   * The subquery must return at most one row: several project ids make PostgreSQL reject it, and
   * an unknown id yields NULL and no rows.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT confidence_intervals.* " +
      "FROM confidence_intervals " +
      "WHERE confidence_intervals.taxons_ordpath <@ ( " +
      " SELECT projects.species_set_taxonomy_version || '_' " +
      "  FROM projects " +
      "  WHERE projects_id IN(%s)" +
      ")";

  private static final String TABLE_NAME = "confidence_intervals";

  public ConfidenceIntervalsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
