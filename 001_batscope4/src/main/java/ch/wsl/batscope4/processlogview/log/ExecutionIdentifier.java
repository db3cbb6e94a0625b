/*
 * Value type keyed by an int execution number, with equals and hashCode based on that number alone
 * so it can serve as a map or set key.
 */
package ch.wsl.batscope4.processlogview.log;

/**
 * Number of one main task execution. Equal numbers mean the same execution, so it serves as the
 * key that links sub task log entries to their main task row.
 */
public final class ExecutionIdentifier {
    private final int executionNumber;

    public ExecutionIdentifier(final int executionNumber) {
        this.executionNumber = executionNumber;
    }

    @Override
    public boolean equals(final Object o) {
        // The instanceof test also rejects null, so equals(null) is false.
        return o instanceof ExecutionIdentifier && ((ExecutionIdentifier) o).executionNumber == executionNumber;
    }

    @Override
    public int hashCode() {
        // Equal numbers give equal hashes, as hash-based collections need for this key.
        return Integer.hashCode(executionNumber);
    }
}
