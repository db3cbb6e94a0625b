/*
 * Selects the sequence-to-category links for sequences of the given projects, written to
 * sequences_categories.csv.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for sequences categories.
 */
public final class SequencesCategoriesCopyTask extends CopyTask {

  /**
   * These are the same link rows that CategoriesCopyTask uses to pick categories, so both exports
   * cover the same set of categories.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT sequences_categories.* " +
      "FROM sequences_categories AS sequences_categories " +


      "INNER JOIN sequences AS sequences " +
      "ON sequences.sequences_id = sequences_categories.sequences_id " +
      "INNER JOIN collections AS collections " +
      "ON collections.collections_id = sequences.collections_id " +
      "AND collections.projects_id IN (%s) " +


      "ORDER BY sequences.sequences_id ASC";

  private static final String TABLE_NAME = "sequences_categories";

  public SequencesCategoriesCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
