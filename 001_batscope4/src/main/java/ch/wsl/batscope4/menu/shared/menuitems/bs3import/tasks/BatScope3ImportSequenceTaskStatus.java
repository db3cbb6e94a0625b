/*
 * Keeps the sequence and call counters for the import, formats them into the status message, and
 * supplies the progress values, which count sequences only.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks;

public final class BatScope3ImportSequenceTaskStatus {
    private int callCounter;
    private int sequenceCounter;
    private int totalNumberOfCalls;
    private int totalNumberOfSequences;

    /**
     * Formats, for example, the second of five sequences at its third of ten calls as "Importing:
     * Sequence 2/5 - Call 3/10".
     */
    String statusMessage() {
        return String.format("Importing: Sequence %d/%d - Call %d/%d",
                sequenceCounter, totalNumberOfSequences,
                callCounter, totalNumberOfCalls);
    }

    void increaseCallCounter() {
        callCounter++;
    }

    void setTotalNumberOfSequences(final int totalNumberOfSequences) {
        this.sequenceCounter = 0;
        this.totalNumberOfSequences = totalNumberOfSequences;
    }

    void increaseSequenceCounter() {
        sequenceCounter++;
    }

    /**
     * Setting a new call total also resets the call counter, which starts the count again for each
     * sequence.
     */
    void setTotalNumberOfCalls(final int totalNumberOfCalls) {
        this.callCounter = 0;
        this.totalNumberOfCalls = totalNumberOfCalls;
    }

    long workDone() {
        return sequenceCounter;
    }

    public long totalWork() {
        return totalNumberOfSequences;
    }
}
