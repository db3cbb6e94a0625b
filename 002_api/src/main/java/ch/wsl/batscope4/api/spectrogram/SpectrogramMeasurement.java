/*
 * Holds the 5th to 95th percentile positions and the peak positions of a spectrogram along time
 * and frequency, in whatever units SpectrogramFactory.measure was given. The getters derive
 * spreads from them. The fields are public and mutable, and measure treats 0 as not yet found.
 */
package ch.wsl.batscope4.api.spectrogram;

/**
 * Class to hold all percentile and peak information of the spectrogram.
 */
public class SpectrogramMeasurement {

    public double freqP05, freqP25, freqP50, freqP75, freqP95;

    public double freqPeak;

    public double timeP05, timeP25, timeP50, timeP75, timeP95;

    public double timePeak;

    public double getTimeIQR() {
        return timeP75 - timeP25;
    }
    public double getTimeDiff90() {
        return timeP95 - timeP05;
    }
    public double getFreqIQR() {
        return freqP75 - freqP25;
    }
    public double getFreqDiff90() {
        return freqP95 - freqP05;
    }
}
