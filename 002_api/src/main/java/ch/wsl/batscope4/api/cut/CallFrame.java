/*
 * Immutable pair of frame indexes marking one cut call; its length in frames is endIndex minus
 * startIndex, so 100 and 250 give 150 frames.
 */
package ch.wsl.batscope4.api.cut;

/**
 * One call found by a cutter: the frame indexes of its start (inclusive) and end (exclusive) in
 * the audio stream that was cut.
 */
public final class CallFrame {

    private final int startIndex;
    private final int endIndex;

    public CallFrame(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
