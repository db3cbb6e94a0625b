/*
 * Selects the upload systems referenced by sequences of the given projects, exported as
 * upload_systems.csv.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for upload systems that are assigned to a sequence.
 */
public final class UploadSystemsCopyTask extends CopyTask {

  /**
   * Two levels of IN subqueries resolve the project ids to collections and then to the sequences'
   * upload_systems_id values, so each upload system is returned once.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT * " +
      "FROM upload_systems AS upload_systems " +
      "WHERE upload_systems.upload_systems_id IN (" +

      "  SELECT sequences.upload_systems_id " +
      "  FROM sequences AS sequences " +
      "  WHERE sequences.collections_id IN (" +

      "    SELECT collections.collections_id " +
      "    FROM collections AS collections " +
      "    WHERE collections.projects_id IN (%s)" +
      "  )" +

      ")";

  private static final String TABLE_NAME = "upload_systems";

  public UploadSystemsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
