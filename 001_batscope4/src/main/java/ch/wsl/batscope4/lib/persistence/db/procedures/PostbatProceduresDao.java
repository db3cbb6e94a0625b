package ch.wsl.batscope4.lib.persistence.db.procedures;

/**
 * Runs procedures stored in the database. The implementation calls them in schema postbat.
 */
public interface PostbatProceduresDao
{
   
   /**
    * Recalculates the statistics in the database.
    */
   void recalculateStatistics();
   
   /**
    * Updates the classifications in the database.
    */
   void updateClassifications();
   
}
