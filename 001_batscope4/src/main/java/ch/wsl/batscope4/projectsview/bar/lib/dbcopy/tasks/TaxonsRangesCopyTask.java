package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for species ranges for species ({@link TaxonsCopyTask}) that are children of
 * the species-set-taxonomy-version ordpath of the project.
 */
public class TaxonsRangesCopyTask extends CopyTask {

  /**
   * The ranges cover the same ordpath subtree as the taxons exported by TaxonsCopyTask. The scalar
   * subquery allows only one project id.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT taxons_ranges.* " +
      "FROM taxons_ranges " +
      "WHERE taxons_ranges.taxons_ordpath <@ ( " +
      " SELECT projects.species_set_taxonomy_version || '_' " +
      "  FROM projects " +
      "  WHERE projects_id IN(%s)" +
      ")";

  private static final String TABLE_NAME = "taxons_ranges";

  public TaxonsRangesCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
