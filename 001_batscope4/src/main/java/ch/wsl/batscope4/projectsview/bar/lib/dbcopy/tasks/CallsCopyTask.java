/*
 * Selects the calls whose sequence lies in a collection of the given projects, exported as
 * calls.csv through CopyTask.newFile.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for calls assigned to a sequence.
 */
public final class CallsCopyTask extends CopyTask {

  /**
   * The project filter sits in the inner join's ON clause, which drops calls from other projects
   * just as a WHERE would.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT calls.* " +
      "FROM calls AS calls " +

      "INNER JOIN sequences AS sequences " +
      "ON sequences.sequences_id = calls.sequences_id " +
      "INNER JOIN collections AS collections " +
      "ON collections.collections_id = sequences.collections_id " +
      "AND collections.projects_id IN (%s) " +


      "ORDER BY sequences.sequences_id ASC, calls.calls_id ASC";

  private static final String TABLE_NAME = "calls";

  public CallsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
