/*
 * Event carrying one integer n, set by the constructor.
 */
package ch.wsl.batscope4.keyboard.events.verify;

public class VerifyNthEvent {

    private int n;

    public VerifyNthEvent(int n) {
        this.n = n;
    }

    public int getN() {
        return n;
    }
}
