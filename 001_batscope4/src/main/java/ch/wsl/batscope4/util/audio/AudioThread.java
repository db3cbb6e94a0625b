/*
 * Plays one audio stream as a Clip on its own thread, after passing it through a resampling
 * strategy. run opens the clip with the resampled stream and starts it, then waits briefly for it
 * to become active. It then polls every 20 ms, reporting RUNNING with the position and total
 * length in microseconds to the listener, and finally reports STOPPED. The aborted flag and
 * isRunning are shared between the playing thread and callers of abort. The clip is closed in
 * finally whether playback ends, is aborted or fails.
 */
package ch.wsl.batscope4.util.audio;

import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategy;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class AudioThread extends Thread {

    public enum PlayState {
        RUNNING,
        STOPPED;
    }

    public interface AudioThreadListener {
        public void stateUpdate(PlayState playState, long position, long totalTime);
    }


    private final AudioThreadListener listener;
    private boolean aborted = false;
    private Clip clip;
    private final AudioInputStream ais;
    private final AudioResamplingStrategy audioResampler;
    private boolean isRunning = false;

    public AudioThread(final AudioInputStream ais, final AudioThreadListener listener, final AudioResamplingStrategy audioResampler) {
        this.ais = ais;
        this.listener = listener;
        this.audioResampler = audioResampler;
    }

    @Override
    public void run() {
        isRunning = true;
        try {
            clip = AudioSystem.getClip();
            clip.open(audioResampler.resampleAudio(ais));
            // This is the total length in microseconds, passed unchanged with every listener
            // update.
            long totalTime = clip.getMicrosecondLength();
            clip.start();

            // Without this wait the clip may not be active yet, and the loop below would exit at
            // once, reporting STOPPED before playback began.
            waitForStart(clip);

            while (clip.isActive() && !aborted) {
                Thread.sleep(20);
                if (listener != null) {
                    listener.stateUpdate(PlayState.RUNNING, clip.getMicrosecondPosition(), totalTime);
                }
            }
            if (listener != null) {
                listener.stateUpdate(PlayState.STOPPED, clip.getMicrosecondPosition(), totalTime);
            }

        } catch (Exception e) {
            // The exception is raised on the playback thread, so it reaches that thread's uncaught
            // exception handler, not the caller of play.
            throw new RuntimeException("There was an error playing this file", e);
        } finally {
            isRunning = false;
            if (clip != null) {
                clip.close();
            }
        }


    }

    /*
     * Wait a short amount of time to give the clip a chance to start.
     */
    public void waitForStart(Clip clip) throws InterruptedException {
        int i = 0;
        // At most 10 polls of 20 ms, so this waits about 200 ms before giving up. The caller does
        // not check whether the clip became active.
        while (!clip.isActive() && i<10){
            Thread.sleep(20);
            i++;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * If run has not created the clip yet, only isRunning is cleared and the aborted flag stays
     * false.
     */
    public void abort() {
        if (clip != null) {
            aborted = true;
            clip.stop();
            clip.close();
        }
        isRunning = false;
    }

}
