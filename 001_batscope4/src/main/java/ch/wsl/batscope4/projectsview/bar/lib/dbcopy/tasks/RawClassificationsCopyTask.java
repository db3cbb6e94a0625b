/*
 * Selects the raw classifications of calls in the given projects by joining calls, sequences and
 * collections, for the calls_raw_classifications CSV.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for calls raw classifications that are assigned to a call.
 */
public final class RawClassificationsCopyTask extends CopyTask {

  /**
   * The %s takes the id list built in CopyTask, so "2,5" gives IN (2,5); a non-numeric id fails in
   * Long.parseLong before any query runs. Rows are sorted by sequence id, then call id.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT calls_raw_classifications.* " +
      "FROM calls_raw_classifications AS calls_raw_classifications " +


      "INNER JOIN calls AS calls " +
      "ON calls.calls_id = calls_raw_classifications.calls_id " +
      "INNER JOIN sequences AS sequences " +
      "ON sequences.sequences_id = calls.sequences_id " +
      "INNER JOIN collections AS collections " +
      "ON collections.collections_id = sequences.collections_id " +
      "AND collections.projects_id IN (%s) " +



      "ORDER BY sequences.sequences_id ASC, calls.calls_id ASC";

  private static final String TABLE_NAME = "calls_raw_classifications";

  public RawClassificationsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
