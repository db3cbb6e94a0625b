/*
 * Event carrying an integer step that is fixed at construction.
 */
package ch.wsl.batscope4.keyboard.events.select;

public class SelectNextObjectEvent {

    private final int step;

    public SelectNextObjectEvent(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
