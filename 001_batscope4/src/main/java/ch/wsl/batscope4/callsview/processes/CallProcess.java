/*
 * A process that acts on calls and creates the task that carries out the work.
 */
package ch.wsl.batscope4.callsview.processes;

public interface CallProcess extends ch.wsl.batscope4.lib.processes.view.Process {
    CallProcessTask createCallProcessTask();
}
