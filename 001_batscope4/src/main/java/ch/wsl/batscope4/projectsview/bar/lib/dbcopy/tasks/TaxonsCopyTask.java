package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for species that are children of the species-set-taxonomy-version ordpath of the project.
 */
public class TaxonsCopyTask extends CopyTask {

  /**
   * The scalar subquery allows one project id only. An unknown id yields NULL, so <@ matches
   * nothing and the CSV holds no rows.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT taxons.* " +
      "FROM taxons " +
      "WHERE taxons.taxons_ordpath <@ ( " +
      " SELECT projects.species_set_taxonomy_version || '_' " +
      "  FROM projects " +
      "  WHERE projects_id IN(%s)" +
      ")";

  private static final String TABLE_NAME = "taxons";

  public TaxonsCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
