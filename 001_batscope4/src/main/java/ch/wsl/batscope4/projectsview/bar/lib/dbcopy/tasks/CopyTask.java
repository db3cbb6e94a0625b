package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

import java.io.File;
import java.util.StringJoiner;

import javax.annotation.Nonnull;

/**
 * Base class of all copy tasks that define:
 * - the SQL query (required to format with the projectId (one or more)), so that we can fetch data
 * from the database for different views.
 * - the table name, used to name the CSV output file.
 */
public abstract class CopyTask {

  private final String tableName;
  private final String template;

  protected CopyTask(@Nonnull final String template, @Nonnull final String tableName) {
    this.template = template;
    this.tableName = tableName;
  }

  public String formatSqlTemplate(@Nonnull final String projectId) {
    return String.format(template, toIdList(projectId));
  }

  /**
   * Each id is parsed and reprinted, so only numbers reach the SQL. For example, " 7, 007" becomes
   * "7,7". A non-numeric or out-of-long-range entry throws NumberFormatException.
   */
  private static String toIdList(final String projectIds) {
    final StringJoiner joiner = new StringJoiner(",");
    for (final String id : projectIds.split(",")) {
      joiner.add(Long.toString(Long.parseLong(id.trim())));
    }
    return joiner.toString();
  }

  public File newFile(@Nonnull final File outDir) {
    // The file is named after the table, so two tasks with the same table name write the same
    // file.
    return new File(outDir, (tableName + ".csv"));
  }
}
