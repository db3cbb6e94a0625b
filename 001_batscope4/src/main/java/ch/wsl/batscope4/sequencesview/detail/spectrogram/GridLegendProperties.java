/*
 * Holds the grid legend settings for the x and y axes, set once in the constructor through final
 * fields and read back through the two getters.
 */
package ch.wsl.batscope4.sequencesview.detail.spectrogram;

import javax.annotation.Nonnull;

public final class GridLegendProperties {

    private final GridLegendAxisProperties xAxis;
    private final GridLegendAxisProperties yAxis;

    public GridLegendProperties(@Nonnull final GridLegendAxisProperties xProperties,
                          @Nonnull final GridLegendAxisProperties yProperties) {
        xAxis = xProperties;
        yAxis = yProperties;
    }

    public GridLegendAxisProperties getGridLegendXProperties() {
        return xAxis;
    }

    public GridLegendAxisProperties getGridLegendYProperties() {
        return yAxis;
    }
}
