/*
 * Empty marker event; DbEventBusRecorder responds by registering a RunDatabaseMaintenanceTask.
 */
package ch.wsl.batscope4.lib.persistence.db.events;

public class RunDatabaseMaintenanceEvent
{
   
}
