package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for range bases for species ({@link TaxonsRangesCopyTask}) that are children
 * of the species-set-taxonomy-version ordpath of the project.
 */
public class RangeBasesCopyTask extends CopyTask {

  /**
   * This uses the same ordpath filter as TaxonsRangesCopyTask, so every range base referenced in
   * that CSV is exported here. The scalar subquery allows only one project id.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT range_bases.* " +
      "FROM range_bases " +
      "WHERE range_bases.range_bases_id IN (" +
      "  SELECT taxons_ranges.range_bases_id " +
      "  FROM taxons_ranges " +
      "  WHERE taxons_ranges.taxons_ordpath <@ (" +
      "    SELECT projects.species_set_taxonomy_version || '_' " +
      "    FROM projects " +
      "    WHERE projects_id IN(%s)" +
      "  )" +
      ")";

  private static final String TABLE_NAME = "range_bases";

  public RangeBasesCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
