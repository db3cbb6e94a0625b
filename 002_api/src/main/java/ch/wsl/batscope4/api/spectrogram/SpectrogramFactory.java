/*
 * Turns an audio stream into a spectrogram of squared FFT magnitudes, and derives numeric features
 * from spectrogram data into a string-keyed feature map. createSpectrogram pulls one time column
 * per call from StftCalculator and fills a Spectrogram. measure finds cumulative-energy
 * percentiles along time and frequency plus the strongest cell, and addQuantileFeatures writes
 * those results into the map. addTrajectoryFeatures reduces a path of cells to duration, frequency
 * bounds and per-bin averages of position, slope and curvature, and getSNR compares mean
 * non-negligible energy with a given noise level in decibels. Every method is static, and the
 * class shares no state but its logger.
 */
package ch.wsl.batscope4.api.spectrogram;

import ch.wsl.batscope4.api.inspect.InspectorFeature;
import ch.wsl.batscope4.api.inspect.InspectorPrefixNames;
import ch.wsl.batscope4.api.util.STFTSettings;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory class to create spectrograms.
 */
public final class SpectrogramFactory {

    private static final Logger logger = LoggerFactory.getLogger(SpectrogramFactory.class);

    /**
     * Utility class should have a private constructor.
     */
    private SpectrogramFactory() {
        // nothing
    }

    /**
     * Create Spectrogram from audio input source.
     *
     * @param audioInputStream the actual audio input to create this spectrogram from.
     * @param stftSettings     the settings to use for the calculation
     * @return the created Spectrogram.
     */
    public static Spectrogram createSpectrogram(@Nonnull AudioInputStream audioInputStream, @Nonnull STFTSettings stftSettings) {
        // A read failure in the calculator surfaces as an unchecked IllegalStateException, so
        // callers need not handle IOException.
        try {
            StftCalculator stftCalculator = new StftCalculator(audioInputStream, stftSettings);
            // Columns are STFT frames along time, and rows are the fftSize / 2 frequency bins of
            // each frame.
            int numberOfColumns = stftCalculator.getLength();
            int numberOfRows = stftCalculator.getWidth();
            float sampleRate = stftCalculator.getSampleRate();
            int numberOfSamples = stftCalculator.getNumberOfSamples();
            Spectrogram spectrogram = new Spectrogram(numberOfColumns, numberOfRows, sampleRate, numberOfSamples);

            // Fill spectrogram with values
            for (int x = 0; x < numberOfColumns; x++) {
                // calculateNext returns the calculator's own reused buffer, so each value has to
                // be stored through setValues before the next call overwrites it.
                double[] magnitudes = stftCalculator.calculateNext();
                for (int y = 0; y < numberOfRows; y++) {
                    double magnitude = magnitudes[y];
                    spectrogram.setValues(x, y, magnitude);
                }
            }
            // The calculator updates its maximum while calculateNext runs, so this has to be read
            // after every column has been computed.
            spectrogram.setMaximumEnergy(stftCalculator.getMaximumEnergy());

            return spectrogram;
        } catch (IOException e) {
            throw new IllegalStateException("Error while creating spectrogram.", e);
        }
    }

    /**
     * Add spectrogram quantile features to feature map
     */
    public static void addQuantileFeatures(@Nonnull Map<String, Double> featureMap, @Nonnull SpectrogramMeasurement measurement, boolean filtered) {
        //Spectrogram statistics
        featureMap.put("BandWidthD90" + (filtered?"FIL":"RAW"), measurement.getFreqDiff90());
        // Each key gets the suffix FIL when filtered is true and RAW otherwise, so raw and
        // filtered measurements of one signal can share a map.
        featureMap.put("BandWidthIQR" + (filtered?"FIL":"RAW"), measurement.getFreqIQR());
        featureMap.put("DurationD90" + (filtered?"FIL":"RAW"), measurement.getTimeDiff90());
        featureMap.put("DurationIQR" + (filtered?"FIL":"RAW"), measurement.getTimeIQR());
        featureMap.put("FreqP05" + (filtered?"FIL":"RAW"), measurement.freqP05);
        featureMap.put("FreqP25" + (filtered?"FIL":"RAW"), measurement.freqP25);
        featureMap.put("FreqP50" + (filtered?"FIL":"RAW"), measurement.freqP50);
        featureMap.put("FreqP75" + (filtered?"FIL":"RAW"), measurement.freqP75);
        featureMap.put("FreqP95" + (filtered?"FIL":"RAW"), measurement.freqP95);
        featureMap.put("FreqPeak" + (filtered?"FIL":"RAW"), measurement.freqPeak);
        featureMap.put("TimeP05" + (filtered?"FIL":"RAW"), measurement.timeP05);
        featureMap.put("TimeP25" + (filtered?"FIL":"RAW"), measurement.timeP25);
        featureMap.put("TimeP50" + (filtered?"FIL":"RAW"), measurement.timeP50);
        featureMap.put("TimeP75" + (filtered?"FIL":"RAW"), measurement.timeP75);
        featureMap.put("TimeP95" + (filtered?"FIL":"RAW"), measurement.timeP95);
        featureMap.put("TimePeak" + (filtered?"FIL":"RAW"), measurement.timePeak);

        //Time measurements
        featureMap.put(InspectorFeature.TimeP25P05.label(), measurement.timeP25-measurement.timeP05);
        // These four time-gap keys carry no FIL or RAW suffix, so a second call with the other
        // flag replaces them with that call's values.
        featureMap.put(InspectorFeature.TimeP50P25.label(), measurement.timeP50-measurement.timeP25);
        featureMap.put(InspectorFeature.TimeP75P50.label(), measurement.timeP75-measurement.timeP50);
        featureMap.put(InspectorFeature.TimeP95P75.label(), measurement.timeP95-measurement.timeP75);
    }

    /**
     * Measure 5, 25, 50, 75, and 95 time and frequency percentiles, and the peak time
     * and frequency of a spectrogram.
     *
     * @param spectrogramData the actual time-frequency data
     * @param frequencyPerPixel frequency span of each pixel along y axis
     * @param timePerPixel Number of seconds per pixel along x axis
     * @return a {@link SpectrogramMeasurement} object with all the measured variables
     */
    public static SpectrogramMeasurement measure(@Nonnull double[][] spectrogramData, double frequencyPerPixel, double timePerPixel) {
        // The data is indexed [x][y], with x as the time column and y as the frequency row. An
        // empty outer array yields null instead of a measurement.
        int width = spectrogramData.length;
        if (width == 0) {
            return null;
        }
        // Both passes below read every column up to the first column's length.
        int height = spectrogramData[0].length;

        SpectrogramMeasurement result = new SpectrogramMeasurement();

        // compute the total energy sum of the spectrogram
        double totalEnergy = getTotalEnergy(spectrogramData);
        // A percentile is the position where the running energy sum first reaches this fraction of
        // the total. With zero total energy every target is 0, nothing is ever still missing, and
        // every percentile stays 0.
        double p05Quantile = totalEnergy * 0.05;
        double p25Quantile = totalEnergy * 0.25;
        double p50Quantile = totalEnergy * 0.5;
        double p75Quantile = totalEnergy * 0.75;
        double p95Quantile = totalEnergy * 0.95;

        // iterate over the horizontal line of the spectrogram to gather the percentiles of the time distribution
        double energySum = 0, lastEnergySum = 0;
        // Time pass: after each column, energySum holds the energy up to and including column x,
        // and lastEnergySum holds it up to column x - 1.
        for (int x = 0; x < width; x++) {
            lastEnergySum = energySum;
            for (int y = 0; y < height; y++) {
                energySum += spectrogramData[x][y];
            }
            // A zero field means the percentile is not found yet. checkAndComputeQuantile is
            // nonzero only for the column where the running sum crosses the target, so each field
            // is set once.
            if (result.timeP05 == 0 ) result.timeP05 = checkAndComputeQuantile(x, lastEnergySum, energySum, p05Quantile, timePerPixel);
            if (result.timeP25 == 0 ) result.timeP25 = checkAndComputeQuantile(x, lastEnergySum, energySum, p25Quantile, timePerPixel);
            if (result.timeP50 == 0 ) result.timeP50 = checkAndComputeQuantile(x, lastEnergySum, energySum, p50Quantile, timePerPixel);
            if (result.timeP75 == 0 ) result.timeP75 = checkAndComputeQuantile(x, lastEnergySum, energySum, p75Quantile, timePerPixel);
            if (result.timeP95 == 0 ) result.timeP95 = checkAndComputeQuantile(x, lastEnergySum, energySum, p95Quantile, timePerPixel);
        }

        // iterate over the vertical line of the spectrogram to gather the percentiles of the frequency distribution
        energySum = 0;
        lastEnergySum = 0;
        // Frequency pass: the same crossing search, but each step adds one row summed over all
        // columns.
        for (int y = 0; y < height; y++) {
            lastEnergySum = energySum;
            for (int x = 0; x < width; x++) {
                energySum += spectrogramData[x][y];
            }
            if (result.freqP05 == 0 ) result.freqP05 = checkAndComputeQuantile(y, lastEnergySum, energySum, p05Quantile, frequencyPerPixel);
            if (result.freqP25 == 0 ) result.freqP25 = checkAndComputeQuantile(y, lastEnergySum, energySum, p25Quantile, frequencyPerPixel);
            if (result.freqP50 == 0 ) result.freqP50 = checkAndComputeQuantile(y, lastEnergySum, energySum, p50Quantile, frequencyPerPixel);
            if (result.freqP75 == 0 ) result.freqP75 = checkAndComputeQuantile(y, lastEnergySum, energySum, p75Quantile, frequencyPerPixel);
            if (result.freqP95 == 0 ) result.freqP95 = checkAndComputeQuantile(y, lastEnergySum, energySum, p95Quantile, frequencyPerPixel);
        }

        // finally compute the maximum
        SpectrogramCoordinates peak = findPeak(spectrogramData, 0, width, 0, height);
        // add 0.5 to get the pixel middle
        result.freqPeak = (peak.y + 0.5) * frequencyPerPixel;
        // The percentiles are interpolated from the low edge of a cell, while the peak is placed
        // at the cell centre. For example, peak column 3 with timePerPixel 0.001 gives 0.0035.
        result.timePeak = (peak.x + 0.5) * timePerPixel;

        return result;
    }

    /**
     * Interpolates linearly inside the crossing cell. For example, with lastEnergySum 4, energySum
     * 8, goal 5, index 2 and unit 10, the result is (2 + 1/4) * 10 = 22.5. The divisor cannot be
     * zero, because the goal is only met when this cell raised the sum past it. The method returns
     * 0 when the goal was reached earlier or is still not reached.
     */
    private static double checkAndComputeQuantile(int index, double lastEnergySum, double energySum, double goal, double unit) {
        double stillMissing = goal - lastEnergySum;
        if (stillMissing > 0 && energySum >= goal) {
            return (index + stillMissing / (energySum - lastEnergySum)) * unit;
        }
        return 0;
    }

    /**
     * Each column is summed over its own length.
     */
    private static double getTotalEnergy(double[][] spectogramData) {
        double result = 0;
        for (int x = 0; x < spectogramData.length; x++) {
            for (int y = 0; y < spectogramData[x].length; y++) {
                result += spectogramData[x][y];
            }
        }
        return result;
    }

    /**
     * Get the spectrogramCoordinates of the maximum value in the specified matrix slice.
     *
     * @param spectrogramData the whole spectrogram
     * @param xStart          start index for x, inclusive
     * @param xEnd            end index for x, exclusive
     * @param yStart          start index for y, inclusive
     * @param yEnd            end index for y, exclusive
     * @return the peak coordinates together with the peak value
     */
    private static SpectrogramCoordinates findPeak(@Nonnull double[][] spectrogramData, int xStart, int xEnd, int yStart, int yEnd) {
        // The search starts from 0 with a strict comparison, so the first of several equal maxima
        // in x-then-y order wins. If no cell is positive, the result is (0, 0) with value 0,
        // whatever the start indices are.
        double maximumValue = 0;
        int maximumX = 0;
        int maximumY = 0;
        for (int x = xStart; x < xEnd; x++) {
            for (int y = yStart; y < yEnd; y++) {
                if (spectrogramData[x][y] > maximumValue) {
                    maximumValue = spectrogramData[x][y];
                    maximumX = x;
                    maximumY = y;
                }
            }
        }
        return new SpectrogramCoordinates(maximumX, maximumY, maximumValue);
    }


    /**
     * Add trajectory features to the feature map
     */
    public static void addTrajectoryFeatures(@Nonnull Map<String, Double> featureMap, @Nonnull List<SpectrogramCoordinates> path,
                                             double frequencyPerPixel, double timePerPixel, int trajectoryAveragingWindows) {
        // sort the path by x values (time)
        path.sort(Comparator.comparingInt(point -> point.x));
        // Sorting by x changes the caller's list. An empty path makes get(0) throw. The freqSlot
        // values come from x and the timeSlot values come from y, taken at the first and last
        // points in x order, not as the extremes of y.
        int freqSlotMin = path.get(0).x;
        int freqSlotMax = path.get(path.size() - 1).x;
        int timeSlotMin = path.get(0).y;
        int timeSlotMax = path.get(path.size() - 1).y;
        int freqSlots = freqSlotMax - freqSlotMin;
        int timeSlots = timeSlotMax - timeSlotMin;
        // With fewer than two x steps between the first and last points, no trajectory feature is
        // added.
        if (freqSlots < 2) {
            return;
        }

        // calculate some measures
        double duration = freqSlots * timePerPixel;
        // The x span is scaled by timePerPixel, and the start uses the cell's left edge, while
        // frequencies use the cell centre (+0.5). For example, x from 10 to 40 with timePerPixel
        // 0.0005 gives duration 0.015 and start 0.005.
        double timeStart = freqSlotMin * timePerPixel;
        double freqStart = (timeSlotMin + 0.5) * frequencyPerPixel;
        double freqEnd = (timeSlotMax + 0.5) * frequencyPerPixel;

        logger.trace("addTrajectoryFeatures tp:{} fp:{}",timePerPixel,frequencyPerPixel);
        logger.trace("addTrajectoryFeatures time: {} - {} ({})",path.get(0).y,path.get(path.size() - 1).y, timeSlots);
        logger.trace("addTrajectoryFeatures freq: {} - {} ({})",path.get(0).x,path.get(path.size() - 1).x, freqSlots);
        logger.trace("addTrajectoryFeatures duration: {} time-start: {}",duration,timeStart);
        logger.trace("addTrajectoryFeatures freq start: {} - end: {}",freqStart,freqEnd);

        // store in map
        featureMap.put(InspectorFeature.TrajectoryDuration.label(), duration);
        featureMap.put(InspectorFeature.TrajectoryStartTime.label(), timeStart);
        featureMap.put(InspectorFeature.TrajectoryStartFreq.label(), freqStart);
        featureMap.put(InspectorFeature.TrajectoryEndFreq.label(), freqEnd);

        // center freq is taken from the y-value of the middle path point
        double centerFrequencyYPosition = path.get(path.size() / 2).y;
        // For an even point count, the two middle points in x order are averaged. For example, y
        // values 5, 7, 9, 11 give (9 + 7) / 2 = 8, and then 8.5 * frequencyPerPixel.
        if (path.size() % 2 == 0) {
            centerFrequencyYPosition = (centerFrequencyYPosition + path.get(path.size() / 2 - 1).y) / 2;
        }
        double centerFreq = (centerFrequencyYPosition + 0.5) * frequencyPerPixel;
        featureMap.put(InspectorFeature.TrajectoryCenterFreq.label(), centerFreq);

        // Holds y + 0.5 for each point in x order. It is captured before the path is re-sorted by
        // y below.
        double[] trajectoryTimeIndexes = new double[path.size()];
        for (int i = 0; i < path.size(); i++) {
            trajectoryTimeIndexes[i] = path.get(i).y + 0.5;
        }

        // min and max freq are min and max of the pathY values
        path.sort((a, b) -> Integer.compare(a.y, b.y));
        // After sorting by y, the first and last points give the minimum and maximum. The caller's
        // list stays ordered by y afterwards.
        double trajectoryMinFrequency = (path.get(0).y + 0.5) * frequencyPerPixel;
        double trajectoryMaxFrequency = (path.get(path.size() - 1).y + 0.5) * frequencyPerPixel;
        double bandwidth = trajectoryMaxFrequency - trajectoryMinFrequency;
        featureMap.put(InspectorFeature.TrajectoryMinFreq.label(), trajectoryMinFrequency);
        featureMap.put(InspectorFeature.TrajectoryMaxFreq.label(), trajectoryMaxFrequency);
        featureMap.put(InspectorFeature.TrajectoryBandwidth.label(), bandwidth);

        // average freq
        double[] averages = getBinAverages(trajectoryTimeIndexes, trajectoryAveragingWindows);
        logger.trace("addTrajectoryFeatures freq min: {} - max: {} ({})",trajectoryMinFrequency,trajectoryMaxFrequency,bandwidth);
        logger.trace("addTrajectoryFeatures averages: {}",averages);

        // The averages are in pixel rows and are scaled here to frequency. Keys are the prefix
        // plus a bin number starting at 1, one per averaging window.
        for (int i = 0; i < trajectoryAveragingWindows; i++) {
            featureMap.put(InspectorPrefixNames.TrajectoryAvgFreqBin.label() + Integer.toString(i + 1), averages[i] * frequencyPerPixel);
        }

        // average slope
        trajectoryTimeIndexes = differentiate(trajectoryTimeIndexes);
        averages = getBinAverages(trajectoryTimeIndexes, trajectoryAveragingWindows);
        for (int i = 0; i < trajectoryAveragingWindows; i++) {
            featureMap.put(InspectorPrefixNames.TrajectoryAvgSlopeBin.label() + Integer.toString(i + 1), averages[i] * frequencyPerPixel / timePerPixel);
        }

        // average curvature
        trajectoryTimeIndexes = differentiate(trajectoryTimeIndexes);
        // This is the second difference, with path.size() - 2 entries, scaled by the square of
        // timePerPixel.
        averages = getBinAverages(trajectoryTimeIndexes, trajectoryAveragingWindows);
        for (int i = 0; i < trajectoryAveragingWindows; i++) {
            featureMap.put(InspectorPrefixNames.TrajectoryAvgCurvBin.label() + Integer.toString(i + 1), averages[i] * frequencyPerPixel / (timePerPixel * timePerPixel));
        }

        logger.trace("addTrajectoryFeatures freq center: {}",centerFreq);

        // A key-sorted copy is made only for trace output, and featureMap itself is left
        // unchanged.
        TreeMap<String, Double> fsorted = new TreeMap<>(featureMap);
        logger.trace("features:");
        fsorted.forEach((k, v) -> {
            try {
                logger.trace("{}: {}",k,v);
            } catch (Exception e) {
            }
        });



    }

    /**
     * Splits the values into the given number of bins of fractional size length / windows, and
     * weights partially covered values by the covered fraction. For example, 5 values in 2 bins
     * (binSize 2.5) give (v0 + v1 + 0.5 v2) / 2.5 and (0.5 v2 + v3 + v4) / 2.5.
     */
    private static double[] getBinAverages(@Nonnull double[] values, int windows) {
        double binSize = (double) values.length / windows;
        double[] averages = new double[windows];
        for (int i = 0; i < windows; i++) {
            double sum = 0;
            int index = (int) (i * binSize);
            double indexDiff = i * binSize - index;
            if (indexDiff > 0) {
                sum += Math.min(1 - indexDiff, binSize) * values[index];
                index++;
            }
            int lastIndex = (int) ((i + 1) * binSize);
            // This keeps lastIndex from falling before index when one value already covered the
            // bin's start.
            if (lastIndex < index) lastIndex = index;
            for (; index < lastIndex; index++) {
                sum += values[index];
            }
            double endIndexDiff = (i + 1) * binSize - lastIndex;
            // The trailing fraction comes from the value at lastIndex, which the loop above left
            // in index.
            if (endIndexDiff > 0) {
                sum += endIndexDiff * values[index];
            }
            averages[i] = sum / binSize;
        }
        return averages;
    }

    /**
     * The output is one entry shorter than the input. An empty input gives a negative array size
     * and throws.
     */
    private static double[] differentiate(@Nonnull double[] values) {
        double[] differentiatedValues = new double[values.length - 1];
        for (int i = 0; i < values.length - 1; i++) {
            differentiatedValues[i] = values[i + 1] - values[i];
        }
        return differentiatedValues;
    }

    /**
     * Only cells above 0.000001 enter the mean, and the result is 0 when there are none. Otherwise
     * it is 20 * log10(mean / noise). For example, a mean of 100 against noise 1 gives 40.
     */
    public static double getSNR(@Nonnull double[][] spectrogramData, double AverageNoiseLevel) {
        double energy = 0;
        int count = 0;

        for (int x = 0; x < spectrogramData.length; x++) {
            for (int y = 0; y < spectrogramData[x].length; y++) {
                if (spectrogramData[x][y] > 0.000001){
                    energy += spectrogramData[x][y];
                    count += 1;
                }
            }
        }
        if (count < 1){
            return 0;
        }

        double averageEnergy = energy / count;

        return 20 * Math.log10(averageEnergy / AverageNoiseLevel);

    }
}
