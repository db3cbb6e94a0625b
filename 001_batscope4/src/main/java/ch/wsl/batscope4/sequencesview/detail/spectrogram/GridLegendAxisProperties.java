/*
 * Immutable holder of one legend axis's unit text and its start and end values, read back through
 * plain getters.
 */
package ch.wsl.batscope4.sequencesview.detail.spectrogram;

import javax.annotation.Nonnull;

/**
 * Legend settings of one spectrogram grid axis: its unit and the values at its start and end.
 */
public final class GridLegendAxisProperties {

    private final String unit;
    /**
     * Stored as given; the constructor does not require start to be below end.
     */
    private final double start;
    private final double end;

    public GridLegendAxisProperties(@Nonnull final String unit, final double start, final double end) {
        this.unit = unit;
        this.start = start;
        this.end = end;
    }

    public String getUnit() {
        return unit;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }
}
