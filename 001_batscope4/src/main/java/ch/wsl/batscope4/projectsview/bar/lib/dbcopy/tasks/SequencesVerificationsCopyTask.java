/*
 * Selects the verification rows of sequences in the given projects, exported as
 * sequences_verifications.csv.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for sequence verifications.
 */
public final class SequencesVerificationsCopyTask extends CopyTask {

  /**
   * The collections join with projects_id IN (%s) is the only project filter; the sequences join
   * ties each verification to its sequence first.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT sequences_verifications.* " +
      "FROM sequences_verifications AS sequences_verifications " +


      "INNER JOIN sequences AS sequences " +
      "ON sequences.sequences_id = sequences_verifications.sequences_id " +
      "INNER JOIN collections AS collections " +
      "ON collections.collections_id = sequences.collections_id " +
      "AND collections.projects_id IN (%s) " +


      "ORDER BY sequences.sequences_id ASC";

  private static final String TABLE_NAME = "sequences_verifications";

  public SequencesVerificationsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
