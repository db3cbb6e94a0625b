package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for the projects itself.
 *
 * <p>NOTE: will emit an extra "detached" column
 */
public final class ProjectsCopyTask extends CopyTask {

  /**
   * The columns are listed explicitly instead of *, which fixes the CSV column order. "detached"
   * is the constant false for every exported project.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT " +
      "  projects_id, " +
      "  selected, " +
      "  project_name, " +
      "  project_creator, " +
      "  creation_timestamp, " +
      "  range_bases_id, " +
      "  false \"detached\", " +
      "  species_set_taxonomy_version " +
      "FROM projects AS projects " +
      "WHERE projects.projects_id IN (%s)";

  private static final String TABLE_NAME = "projects";

  public ProjectsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
