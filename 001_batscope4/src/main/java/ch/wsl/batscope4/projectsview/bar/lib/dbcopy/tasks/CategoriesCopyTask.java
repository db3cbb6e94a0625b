/*
 * Selects the categories assigned to at least one sequence of the given projects through
 * sequences_categories, exported as categories.csv.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for categories that are assigned to a sequence.
 */
public final class CategoriesCopyTask extends CopyTask {

  /**
   * Nested IN subqueries rather than joins return each category once, even when many sequences
   * share it; project ids that match no collection yield no rows.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT * " +
      "FROM categories AS categories " +
      "WHERE categories.categories_id IN ( " +


      " SELECT sequences_categories.categories_id " +
      "  FROM sequences_categories AS sequences_categories " +

      "  WHERE sequences_categories.sequences_id IN (" +

      "    SELECT sequences.sequences_id " +
      "    FROM sequences AS sequences " +
      "    WHERE sequences.collections_id IN (" +

      "      SELECT collections.collections_id " +
      "      FROM collections AS collections " +
      "      WHERE collections.projects_id IN (%s)" +
      "    )" +

      "  )" +

      ")";

  private static final String TABLE_NAME = "categories";

  public CategoriesCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
