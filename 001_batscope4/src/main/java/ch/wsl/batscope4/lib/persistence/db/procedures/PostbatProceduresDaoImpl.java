/*
 * Calls two stored procedures in the postbat schema. The SimpleJdbcCall objects are built once in
 * the constructor from the given data source and reused on every call.
 */
package ch.wsl.batscope4.lib.persistence.db.procedures;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.simple.SimpleJdbcCall;

public final class PostbatProceduresDaoImpl implements PostbatProceduresDao
{
   
   private final SimpleJdbcCall recalculateStatistics;
   private final SimpleJdbcCall updateClassifications;
   
   public PostbatProceduresDaoImpl(@Nonnull final DataSource dataSource)
   {
      recalculateStatistics = createProcedure("recalculate_statistics", dataSource);
      updateClassifications = createProcedure("update_classifications", dataSource);
   }
   
   
   /**
    * Binds only schema and procedure name, and execute passes no arguments. SimpleJdbcCall
    * compiles on first execute, so a missing procedure fails then and not in the constructor.
    */
   private static SimpleJdbcCall createProcedure(@Nonnull final String procedureName,
                                                 @Nonnull final DataSource dataSource)
   {
      return new SimpleJdbcCall(dataSource).withSchemaName("postbat").withProcedureName(procedureName);
   }
   
   @Override
   public void recalculateStatistics()
   {
      recalculateStatistics.execute();
   }
   
   @Override
   public void updateClassifications()
   {
      updateClassifications.execute();
   }
}
