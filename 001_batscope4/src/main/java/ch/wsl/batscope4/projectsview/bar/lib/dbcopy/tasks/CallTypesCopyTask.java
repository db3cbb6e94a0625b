package ch.wsl.batscope4.projectsview.bar.lib.dbcopy.tasks;

/**
 * Queries the database for all call types.
 */
public class CallTypesCopyTask extends CopyTask {

  /**
   * There is no %s, so every call type is exported whatever project ids are passed.
   */
  private static final String SQL_TEMPLATE =
    //language=PostgreSQL
    "SELECT * FROM calltypes";

  private static final String TABLE_NAME = "calltypes";

  public CallTypesCopyTask() {
    super(SQL_TEMPLATE, TABLE_NAME);
  }
}
