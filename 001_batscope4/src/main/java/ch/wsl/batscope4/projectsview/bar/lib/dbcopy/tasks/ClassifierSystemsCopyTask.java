/*
 * Selects the classifier systems named either by raw classifications of the given projects' calls
 * or by the JSON classifier_systems arrays of sequences, and exports them as
 * classifier_systems.csv ordered by id.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for all classifier systems that are assigned to a sequence or where raw
 * classifications are referencing the system.
 */
public final class ClassifierSystemsCopyTask extends CopyTask {

  /**
   * The calls_in_project CTE resolves call ids through sequences and collections for the project
   * list. The %s in it is the template's only placeholder, so the single argument from
   * formatSqlTemplate fills it. json_array_elements turns each array element into its own row,
   * which is cast through text to int so it compares with classifier_systems_id. UNION drops
   * duplicate ids from the two branches.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "WITH calls_in_project AS (" +
      "  SELECT calls.calls_id " +
      "  FROM calls AS calls " +
      "  WHERE calls.sequences_id IN (" +

      "    SELECT sequences.sequences_id " +
      "    FROM sequences AS sequences " +
      "    WHERE sequences.collections_id IN (" +

      "      SELECT collections.collections_id " +
      "      FROM collections AS collections " +
      "      WHERE collections.projects_id IN (%s)" +

      "    )" +
      "  )" +
      ") " +


      "SELECT * " +
      "FROM classifier_systems AS classifierSystems " +
      "WHERE classifierSystems.classifier_systems_id IN ( " +

      " SELECT calls_raw_classifications.classifier_systems_id " +
      "  FROM calls_raw_classifications " +
      "  WHERE calls_raw_classifications.calls_id IN (" +
      "    SELECT calls_id " +
      "    FROM calls_in_project " +
      " ) " +

      " UNION " +

      "  SELECT json_array_elements(classifier_systems)::text::int " +
      "  FROM sequences" +
      ") " +



      "ORDER BY classifier_systems_id";

  private static final String TABLE_NAME = "classifier_systems";

  public ClassifierSystemsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
