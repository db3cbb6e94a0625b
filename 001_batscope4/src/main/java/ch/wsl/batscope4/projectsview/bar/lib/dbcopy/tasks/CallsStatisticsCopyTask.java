/*
 * Selects the statistics rows of calls in the given projects, joined through calls, sequences and
 * collections, for the calls_statistics CSV.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for calls statistics that are assigned to a call.
 */
public final class CallsStatisticsCopyTask extends CopyTask {

  /**
   * Sorting by sequence id, then call id, gives the same order as the calls query in
   * CallsCopyTask.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT calls_statistics.* " +
      "FROM calls_statistics AS calls_statistics " +


      "INNER JOIN calls AS calls " +
      "ON calls.calls_id = calls_statistics.calls_id " +
      "INNER JOIN sequences AS sequences " +
      "ON sequences.sequences_id = calls.sequences_id " +
      "INNER JOIN collections AS collections " +
      "ON collections.collections_id = sequences.collections_id " +
      "AND collections.projects_id IN (%s) " +



      "ORDER BY sequences.sequences_id ASC, calls.calls_id ASC";

  private static final String TABLE_NAME = "calls_statistics";

  public CallsStatisticsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
