/*
 * Draws each call bin as a short straight segment on a black background, alternating two colours,
 * with x mapped from milliseconds and y from kilohertz. setProperties stores the scales, while
 * setBins and any width or height change trigger a redraw. Each redraw removes all children and
 * rebuilds one line per bin, splitting the trajectory duration evenly and laying the bins out left
 * to right from the trajectory start time.
 */
package ch.wsl.batscope4.util.gui.spectrogram;

import ch.wsl.batscope4.callsview.call.Call;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;

import javax.annotation.Nonnull;

public class BinnedFeaturesPane extends Pane {
    /**
     * Two alternating colours let neighbouring bins be told apart.
     */
    private static final Color COLOR_1 = Color.color(25D / 255D, 203D / 255D, 195D / 255D);
    private static final Color COLOR_2 = Color.color(238D / 255D, 246D / 255D, 78D / 255D);

    private final List<Call.CallBin> bins;

    /**
     * All four scales are 0 until setProperties runs; a zero call duration makes the x divisions
     * infinite or NaN.
     */
    private double callDurationInMilliseconds;
    private double maxFrequencyInKiloHertz;
    private double trajectoryDuration;
    private double trajectoryStartTime;

    public BinnedFeaturesPane() {
        bins = new ArrayList<>();
        initBackground();
        listen();
    }

    private void listen() {
        widthProperty().addListener((observable, oldValue, newValue) -> redraw());
        heightProperty().addListener((observable, oldValue, newValue) -> redraw());
    }

    /**
     * Example: width 600 px, call duration 20 ms, trajectory start 2 ms, duration 10 ms and 5 bins
     * give a bin size of 2 ms, 2 × 600 / 20 = 60 px per bin and a first x of 2 / 20 × 600 = 60 px,
     * so the bins span 60 to 360 px.
     */
    private void redraw() {
        clearDrawnBins();
        final double pixelWidth = getWidth();
        final double pixelHeight = getHeight();
        final double binSize = calculateBinSize();
        final double binSizePixel = binSize * pixelWidth / callDurationInMilliseconds;
        double startX = trajectoryStartTime / callDurationInMilliseconds * pixelWidth;
        drawBins(pixelHeight, binSize, binSizePixel, startX);

    }

    /**
     * With no bins this divides by zero, but drawBins then loops over nothing, so nothing is
     * drawn.
     */
    private double calculateBinSize() {
        final int nBins = bins.size();
        return trajectoryDuration / nBins;
    }

    /**
     * startX advances one bin width per bin, and odd flips each time so the first bin gets
     * COLOR_1.
     */
    private void drawBins(final double pixelHeight, final double binSize, final double binSizePixel, double startX) {
        boolean odd = true;
        for (final Call.CallBin bin : bins) {
            final Line line = createLineForBin(bin, pixelHeight, binSize, binSizePixel, startX, odd);
            getChildren().add(line);
            startX += binSizePixel;
            odd = !odd;
        }
    }

    private Line createLineForBin(final Call.CallBin bin, final double pixelHeight, final double binSize,
                                  final double binSizePixel, final double startX, final boolean odd) {
        final Line line = new Line();
        styleLine(line, odd);
        final double endX = calculateEndX(binSizePixel,  startX);
        final double startY = calculateStartY(bin, pixelHeight, binSize);
        final double endY = calculateEndY(bin, pixelHeight, binSize);

        setLinePositions(line, startX, endX, startY, endY);
        return line;
    }

    private void styleLine(final Line line, final boolean odd) {
        line.setStrokeWidth(3D);
        line.setFill(odd ? COLOR_1 : COLOR_2);
        line.setStroke(odd ? COLOR_1 : COLOR_2);
    }

    private double calculateEndX(final double binSizePixel, final double startX) {
        return startX + binSizePixel;
    }

    /**
     * The segment is centred on the bin average, and the slope is multiplied by milliseconds, so
     * it acts in kHz per ms. Example: average 40, slope −2, bin 2 ms, max 100 kHz, height 200
     * gives startY 200 − 42 × 2 = 116 and endY 200 − 38 × 2 = 124; y is subtracted from the height
     * because screen y grows downward.
     */
    private double calculateEndY(final Call.CallBin bin, final double pixelHeight, final double binSize) {
        return pixelHeight -
                (bin.getAverage() + binSize / 2D * bin.getSlope()) * pixelHeight / maxFrequencyInKiloHertz;
    }

    private double calculateStartY(final Call.CallBin bin, final double pixelHeight, final double binSize) {
        return pixelHeight -
                (bin.getAverage() - binSize / 2D * bin.getSlope()) * pixelHeight / maxFrequencyInKiloHertz;
    }

    private void setLinePositions(final Line line, final double startX, final double endX,
                                  final double startY, final double endY) {
        line.setStartX(startX);
        line.setEndX(endX);
        line.setStartY(startY);
        line.setEndY(endY);
    }

    private void clearDrawnBins() {
        // Removes every child, since the lines are this pane's only children.
        getChildren().clear();
    }

    private void initBackground() {
        final Background background = new Background(new BackgroundFill(Color.BLACK, CornerRadii.EMPTY, Insets.EMPTY));
        setBackground(background);
    }

    /**
     * Only stores the values; they take effect on the next setBins or resize.
     */
    public void setProperties(final double callDurationInMilliseconds,
                               final double maxFrequencyInKiloHertz,
                               final double trajectoryStartTime,
                               final double trajectoryDuration) {
        this.callDurationInMilliseconds = callDurationInMilliseconds;
        this.maxFrequencyInKiloHertz = maxFrequencyInKiloHertz;
        this.trajectoryStartTime = trajectoryStartTime;
        this.trajectoryDuration = trajectoryDuration;
    }

    /**
     * Copies into the pane's own list, so later changes to the caller's list do not alter the
     * drawing.
     */
    public final void setBins(@Nonnull final List<Call.CallBin> bins) {
        this.bins.clear();
        this.bins.addAll(bins);
        redraw();
    }
}
