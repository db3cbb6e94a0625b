package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for collections assigned to a project.
 */
public final class CollectionsCopyTask extends CopyTask {

  /**
   * This is the only table filtered directly by projects_id. The other project-scoped tasks reach
   * projects through collections.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT * " +
      "FROM collections AS collections " +
      "WHERE collections.projects_id IN (%s)";

  private static final String TABLE_NAME = "collections";

  public CollectionsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
