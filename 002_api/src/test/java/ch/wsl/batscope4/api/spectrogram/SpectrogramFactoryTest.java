/*
 * Builds a synthetic 5000-sample WAV that sweeps from 42 to 38 kHz at 250 kHz and makes a
 * spectrogram from it with STFTSettings(512, 256, 128). An anonymous Inspector then runs
 * SpectrogramFactory.measure and addQuantileFeatures on the spectrogram. The returned feature map
 * must place the peak and the median inside the sweep and the duration near the WAV's length. The
 * asserts read frequencies in kHz and time in ms.
 */
package ch.wsl.batscope4.api.spectrogram;

import ch.wsl.batscope4.api.inspect.Inspector;
import ch.wsl.batscope4.api.util.STFTSettings;
import org.junit.jupiter.api.Test;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpectrogramFactoryTest {

    private static final float SAMPLE_RATE = 250_000f;

    /** A WAV of a 42 to 38 kHz sweep, as 16 bit signed little endian mono. */
    private static AudioInputStream sweepWav() throws Exception {
        // 5000 samples at 250 kHz last 20 ms, the duration checked below.
        int samples = 5000;
        ByteBuffer buffer = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        double phase = 0;
        for (int i = 0; i < samples; i++) {
            // Falls linearly from 42000 Hz at i = 0 towards 38000 Hz at the end, so its middle is
            // 40 kHz.
            double frequency = 42_000 - 4_000.0 * i / samples;
            // The phase is summed sample by sample, so the sine stays continuous as the frequency
            // changes.
            phase += 2 * Math.PI * frequency / SAMPLE_RATE;
            // An amplitude of 20000 stays inside a short's range of ±32767.
            buffer.putShort((short) (Math.sin(phase) * 20_000));
        }
        AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(buffer.array()), format, samples),
                AudioFileFormat.Type.WAVE, wav);
        // Read back through AudioSystem so the spectrogram gets a stream parsed from WAV; each
        // call builds a fresh stream because reading one consumes it.
        return AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav.toByteArray()));
    }

    @Test
    void peakAndFeaturesLieAtTheSweep() throws Exception {
        Spectrogram spectrogram = SpectrogramFactory.createSpectrogram(sweepWav(), new STFTSettings(512, 256, 128));
        Map<String, Double> features = spectrogram.inspectAndFilter(new Inspector() {
            @Override
            public Map<String, Double> inspect(double[][] data, double frequencyPerPixel, double timePerPixel, AudioInputStream audio) {
                SpectrogramMeasurement measurement = SpectrogramFactory.measure(data, frequencyPerPixel, timePerPixel);
                Map<String, Double> result = new HashMap<>();
                result.put("peak", measurement.freqPeak);
                result.put("median", measurement.freqP50);
                // Duration is the time per pixel times data.length, which treats the first array
                // index as time.
                result.put("duration", timePerPixel * data.length);
                // Its quantile features are added on top of the three keys put here, which the
                // size check below relies on.
                SpectrogramFactory.addQuantileFeatures(result, measurement, false);
                return result;
            }

            @Override
            public Map<String, String> getParameters() {
                return Map.of();
            }

            @Override
            public String getName() {
                return "test";
            }

            @Override
            public String getAuthor() {
                return "test";
            }

            @Override
            public String getVersion() {
                return "1";
            }
        }, sweepWav(), 0);

        // The peak may fall anywhere in the sweep, with half a kHz of margin at each end.
        assertTrue(features.get("peak") > 37.5 && features.get("peak") < 42.5, "peak " + features.get("peak"));
        // The median frequency must lie mid-sweep at 40 kHz, within 1.5.
        assertEquals(40, features.get("median"), 1.5);
        assertEquals(20, features.get("duration"), 2);
        // More than peak, median and duration shows that addQuantileFeatures added at least one
        // key.
        assertTrue(features.size() > 3);
    }
}
