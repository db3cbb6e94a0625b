/*
 * Keeps one playback thread per numbered line and lets callers start, query and stop playback on
 * each line. play first aborts the thread already registered on that line, then puts the new
 * thread in the map and starts it. The query and abort methods look threads up in the same map.
 * abortAll runs when the container destroys the bean.
 */
package ch.wsl.batscope4.util.audio;

import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategy;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.PreDestroy;
import javax.sound.sampled.AudioInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioPlayer {

    protected final Logger logger = LoggerFactory.getLogger(AudioPlayer.class.getName());

    /**
     * Keys are caller-chosen line numbers. Finished threads stay in the map until they are
     * replaced, and isRunning reports them as false.
     */
    private final Map<Integer, AudioThread> lines = new HashMap<>();

    public void play(int line, AudioInputStream ais, AudioThread.AudioThreadListener listener, @Nonnull AudioResamplingStrategy audioResamplingStrategy) {

        AudioThread oldThread = lines.get(line);
        if (oldThread != null) {
            oldThread.abort();
        }

        AudioThread newThread = new AudioThread(ais, listener, audioResamplingStrategy);
        lines.put(line, newThread);
        newThread.start();


    }

    public boolean isRunning(int line) {
        AudioThread thread = lines.get(line);
        if (thread != null) {
            return thread.isRunning();
        }
        // A line that was never used counts as not running.
        return false;
    }

    public boolean isAnythingRunning() {
        for (AudioThread thread : lines.values()) {
            if (thread != null && thread.isRunning()) {
                return true;
            }
        }

        return false;
    }

    public void abort(int line) {
        AudioThread thread = lines.get(line);
        if (thread != null && thread.isRunning()) {
            thread.abort();
        }
    }

    /**
     * Called by the container on shutdown, so that clips still marked as running are stopped.
     */
    @PreDestroy
    public void abortAll() {
        for (AudioThread thread : lines.values()) {
            if (thread != null && thread.isRunning()) {
                thread.abort();
            }
        }
    }
}
