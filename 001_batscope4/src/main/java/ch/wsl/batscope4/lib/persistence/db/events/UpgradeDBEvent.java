/*
 * Empty marker event; DbEventBusRecorder responds by registering an UpgradeDatabaseTask.
 */
package ch.wsl.batscope4.lib.persistence.db.events;

public class UpgradeDBEvent
{

}
