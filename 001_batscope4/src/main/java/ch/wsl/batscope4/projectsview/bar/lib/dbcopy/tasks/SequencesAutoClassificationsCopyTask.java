/*
 * Selects the automatic classifications of sequences in collections of the given projects,
 * exported as sequences_auto_classifications.csv.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for sequence automatic classifications.
 */
public final class SequencesAutoClassificationsCopyTask extends CopyTask {

  /**
   * Only the sequence id is sorted on, so several rows for the same sequence have no defined order
   * among themselves.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT sequences_auto_classifications.* " +
      "FROM sequences_auto_classifications " +


      "INNER JOIN sequences AS sequences " +
      "ON sequences.sequences_id = sequences_auto_classifications.sequences_id " +
      "INNER JOIN collections AS collections " +
      "ON collections.collections_id = sequences.collections_id " +
      "AND collections.projects_id IN (%s) " +


      "ORDER BY sequences.sequences_id ASC";

  private static final String TABLE_NAME = "sequences_auto_classifications";

  public SequencesAutoClassificationsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
