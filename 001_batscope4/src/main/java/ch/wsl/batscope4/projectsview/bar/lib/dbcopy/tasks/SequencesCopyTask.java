package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for sequences in a collection to form a project.
 */
public final class SequencesCopyTask extends CopyTask {

  /**
   * These are the sequences of every collection of the given projects, sorted by id so repeated
   * exports match row for row.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT sequences.* " +
      "FROM sequences AS sequences " +


      "INNER JOIN collections AS collections " +
      "ON collections.collections_id = sequences.collections_id " +
      "AND collections.projects_id IN (%s) " +


      "ORDER BY sequences.sequences_id ASC";

  private static final String TABLE_NAME = "sequences";

  public SequencesCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
