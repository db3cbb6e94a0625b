package ch.wsl.batscope4.main.processes.custom;

/**
 * Possible Stage types within custom processes.
 * 
 */
public enum StageType {

    /** Simple classifier clasification of a call.*/
    CALL,
    /** "Advanced" classiciation of ALL calls within a sequence for a call.*/
    SEQUENCE,
    /** Runs another ACTTIVE process within this process.*/
    CUSTOM_PROCESS

}
