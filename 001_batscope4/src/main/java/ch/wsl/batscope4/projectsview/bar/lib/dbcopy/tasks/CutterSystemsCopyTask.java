/*
 * Selects the cutter systems referenced by sequences in collections of the given projects,
 * exported as cutter_systems.csv.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for cutter systems that are assigned to a sequence.
 */
public final class CutterSystemsCopyTask extends CopyTask {

  /**
   * With IN, a cutter system used by many sequences appears once, and a sequence whose
   * cutter_systems_id is NULL matches nothing.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT * " +
      "FROM cutter_systems AS cutter_systems " +
      "WHERE cutter_systems.cutter_systems_id IN (" +

      "  SELECT sequences.cutter_systems_id " +
      "  FROM sequences AS sequences " +
      "  WHERE sequences.collections_id IN (" +

      "    SELECT collections.collections_id " +
      "    FROM collections AS collections " +
      "    WHERE collections.projects_id IN (%s)" +
      "  )" +
      ")";

  private static final String TABLE_NAME = "cutter_systems";

  public CutterSystemsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
