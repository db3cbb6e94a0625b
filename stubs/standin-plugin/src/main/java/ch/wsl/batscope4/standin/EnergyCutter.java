// Stand-in for the cutter plug-ins: cuts a sequence where its short-time energy rises above a
// threshold.
package ch.wsl.batscope4.standin;

import ch.wsl.batscope4.api.cut.CallFrame;
import ch.wsl.batscope4.api.cut.Cutter;
import ch.wsl.batscope4.api.util.BSAudioStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.pf4j.Extension;

/**
 * The signal (first channel) is split into windows of "cutter.window.frames" frames (default 256);
 * a call is a run of windows whose mean power, in dB relative to full scale, is above
 * "cutter.threshold.db" (default -40). Both are settings of {@link StandInPlugin#setting}.
 */
@Extension
public class EnergyCutter implements Cutter {

    private double thresholdDb;
    private int windowFrames;

    public EnergyCutter() {
        init();
    }

    /**
     * Reads the settings again.
     */
    @Override
    public void init() {
        thresholdDb = Double.parseDouble(StandInPlugin.setting("cutter.threshold.db", "-40"));
        windowFrames = Integer.parseInt(StandInPlugin.setting("cutter.window.frames", "256"));
    }

    @Override
    public List<CallFrame> cut(AudioInputStream audioInputStream) {
        AudioFormat format = audioInputStream.getFormat();
        double[] samples;
        try {
            byte[] bytes = audioInputStream.readAllBytes();
            samples = new double[bytes.length / format.getFrameSize()];
            BSAudioStream.bytes2doubles(bytes, samples, format);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<CallFrame> frames = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < samples.length; i += windowFrames) {
            int end = Math.min(i + windowFrames, samples.length);
            double power = 0;
            for (int j = i; j < end; j++) {
                power += samples[j] * samples[j];
            }
            boolean loud = 10 * Math.log10(power / (end - i)) > thresholdDb;
            if (loud && start < 0) {
                start = i;
            } else if (!loud && start >= 0) {
                frames.add(new CallFrame(start, i));
                start = -1;
            }
        }
        if (start >= 0) {
            frames.add(new CallFrame(start, samples.length));
        }
        return frames;
    }

    @Override
    public Map<String, String> getParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("threshold_db", Double.toString(thresholdDb));
        parameters.put("window_frames", Integer.toString(windowFrames));
        return parameters;
    }

    @Override
    public String getName() {
        return "Energy Threshold Cutter";
    }

    @Override
    public String getAuthor() {
        return StandInPlugin.AUTHOR;
    }

    @Override
    public String getVersion() {
        return StandInPlugin.VERSION;
    }
}
