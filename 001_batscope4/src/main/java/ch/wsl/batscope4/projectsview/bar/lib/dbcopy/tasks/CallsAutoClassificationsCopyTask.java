/*
 * Selects the automatic classifications of every call whose sequence belongs to a collection of
 * the given projects, and names its CSV output after the calls_auto_classifications table.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for calls automatic classifications that are assigned to a call.
 */
public final class CallsAutoClassificationsCopyTask extends CopyTask {

  /**
   * CopyTask.formatSqlTemplate replaces the %s with a comma-joined list of parsed ids, so "4, 9"
   * becomes IN (4,9); rows come sorted by sequence id, then call id.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT calls_auto_classifications.* " +
      "FROM calls_auto_classifications " +


      "INNER JOIN calls AS calls " +
      "ON calls.calls_id = calls_auto_classifications.calls_id " +
      "INNER JOIN sequences AS sequences " +
      "ON sequences.sequences_id = calls.sequences_id " +
      "INNER JOIN collections AS collections " +
      "ON collections.collections_id = sequences.collections_id " +
      "AND collections.projects_id IN (%s) " +



      "ORDER BY sequences.sequences_id ASC, calls.calls_id ASC";

  private static final String TABLE_NAME = "calls_auto_classifications";

  public CallsAutoClassificationsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
