/*
 * Selects the inspection systems that sequences of the given projects point to, written to
 * inspection_systems.csv.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for inspection systems that are assigned to a sequence.
 */
public final class InspectionSystemsCopyTask extends CopyTask {

  /**
   * The IN subquery returns each inspection system once, however many sequences share it; a NULL
   * inspection_systems_id on a sequence adds no row.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT * " +
      "FROM inspection_systems AS inspection_systems " +
      "WHERE inspection_systems.inspection_systems_id IN (" +

      "  SELECT sequences.inspection_systems_id " +
      "  FROM sequences AS sequences " +
      "  WHERE sequences.collections_id IN (" +

      "    SELECT collections.collections_id " +
      "    FROM collections AS collections " +
      "    WHERE collections.projects_id IN (%s)" +
      "  )" +
      ")";

  private static final String TABLE_NAME = "inspection_systems";

  public InspectionSystemsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
