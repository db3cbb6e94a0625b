// Stand-in for the inspector plug-ins: measures each call's spectrogram with 002_api's
// SpectrogramFactory, raw and with the background removed.
package ch.wsl.batscope4.standin;

import ch.wsl.batscope4.api.inspect.Inspector;
import ch.wsl.batscope4.api.inspect.InspectorFeatureCalculated;
import ch.wsl.batscope4.api.spectrogram.SpectrogramCoordinates;
import ch.wsl.batscope4.api.spectrogram.SpectrogramFactory;
import ch.wsl.batscope4.api.spectrogram.SpectrogramMeasurement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;

import org.pf4j.Extension;

/**
 * The background level is the median of the spectrogram's non-zero cells; the filtered spectrogram
 * keeps the cells above "inspector.noise.factor" (a {@link StandInPlugin#setting}, default 10) times
 * that level. Features: the RAW and FIL quantiles (InspectorFeature names), SNR of the kept cells
 * over the background, and the trajectory of each column's strongest kept cell (5 bins).
 */
@Extension
public class SpectrogramInspector implements Inspector {

    private double noiseFactor;

    public SpectrogramInspector() {
        init();
    }

    @Override
    public void init() {
        noiseFactor = Double.parseDouble(StandInPlugin.setting("inspector.noise.factor", "10"));
    }

    @Override
    public Map<String, Double> inspect(double[][] spectrogramData, double frequencyPerPixel, double timePerPixel,
                                       AudioInputStream audioFileColumnDataBuffer) {
        Map<String, Double> features = new HashMap<>();
        double[] levels = Arrays.stream(spectrogramData).flatMapToDouble(Arrays::stream).filter(v -> v > 0).sorted().toArray();
        if (levels.length == 0) {
            return features;
        }
        SpectrogramFactory.addQuantileFeatures(features, SpectrogramFactory.measure(spectrogramData, frequencyPerPixel, timePerPixel), false);

        double background = levels[levels.length / 2];
        double[][] filtered = new double[spectrogramData.length][];
        List<SpectrogramCoordinates> trajectory = new ArrayList<>();
        for (int x = 0; x < spectrogramData.length; x++) {
            filtered[x] = new double[spectrogramData[x].length];
            int peak = -1;
            for (int y = 0; y < filtered[x].length; y++) {
                if (spectrogramData[x][y] > noiseFactor * background) {
                    filtered[x][y] = spectrogramData[x][y];
                    if (peak < 0 || filtered[x][y] > filtered[x][peak]) {
                        peak = y;
                    }
                }
            }
            if (peak >= 0) {
                trajectory.add(new SpectrogramCoordinates(x, peak, filtered[x][peak]));
            }
        }
        if (trajectory.isEmpty()) {
            return features;
        }
        SpectrogramMeasurement measurement = SpectrogramFactory.measure(filtered, frequencyPerPixel, timePerPixel);
        SpectrogramFactory.addQuantileFeatures(features, measurement, true);
        features.put(InspectorFeatureCalculated.SNR.label(), SpectrogramFactory.getSNR(filtered, background));
        SpectrogramFactory.addTrajectoryFeatures(features, trajectory, frequencyPerPixel, timePerPixel, 5);
        return features;
    }

    @Override
    public Map<String, String> getParameters() {
        return Map.of("noise_factor", Double.toString(noiseFactor));
    }

    @Override
    public String getName() {
        return "Spectrogram Quantile Inspector";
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
