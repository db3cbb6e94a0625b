/*
 * Stacks a binned-features drawing, a grid overlay and a title in one StackPane, in that order, so
 * the grid and title are drawn over the bins. Its setters forward to the child panes: legend units
 * and ranges, colours and spacing go to the grid, while time and frequency scales and the bins go
 * to the binned pane. The binned pane redraws only on setBins or on resize, so setBinnedProperties
 * should come before setBins.
 */
package ch.wsl.batscope4.util.gui.spectrogram;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendAxisProperties;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendProperties;

import java.util.List;

import javafx.beans.NamedArg;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class BinnedFeaturesGridView extends StackPane {
    /**
     * Bound to the grid's visible property, so setting it to false hides the grid; while bound,
     * the grid's own visible property cannot be set directly.
     */
    public final BooleanProperty gridVisibleProperty = new SimpleBooleanProperty(true);

    private final BinnedFeaturesPane binnedFeaturesPane;
    private final GridViewPane gridViewPane;
    private final Text titleText;

    public BinnedFeaturesGridView(@NamedArg("title") @Nullable final String title) {
        binnedFeaturesPane = new BinnedFeaturesPane();
        gridViewPane = new GridViewPane();
        titleText = new Text();

        initChildren();
        bind();
        initTitle(title);
    }

    private void initTitle(@Nullable final String title) {
        titleText.setText(title);
        titleText.setFont(Font.font("Arial", FontWeight.BOLD, 12D));
    }

    private void initChildren() {
        // A StackPane paints later children on top, so this order puts the grid above the bins and
        // the title above both.
        final ObservableList<Node> children = getChildren();
        children.add(binnedFeaturesPane);
        children.add(gridViewPane);
        children.add(titleText);
    }

    private void bind() {
        gridViewPane.visibleProperty().bind(gridVisibleProperty);
    }

    public final void setGridLegendProperties(@Nonnull final GridLegendProperties properties) {
        final GridLegendAxisProperties x = properties.getGridLegendXProperties();
        final GridLegendAxisProperties y = properties.getGridLegendYProperties();
        // Unpacks both axes into the six-argument call, which redraws the grid straight away.
        gridViewPane.setLegendParameters(x.getUnit(), x.getStart(), x.getEnd(), y.getUnit(), y.getStart(), y.getEnd());
    }

    public final void useWhiteLineColor() {
        // The grid only stores the colour and applies it to line/label pairs it creates later, so
        // this must be called before the grid first lays out its lines.
        gridViewPane.setStrokeColor(Color.WHITE);
    }

    public final void useWhiteLegendColor() {
        gridViewPane.setLegendColor(Color.WHITE);
    }

    public final void useWhiteTitleColor() {
        titleText.setFill(Color.WHITE);
    }

    /**
     * No redraw happens here; the new spacing shows on the next resize or legend change.
     */
    public final void setGridSpacing(final int xSpacing, final int ySpacing) {
        gridViewPane.setGridSpacing(xSpacing, ySpacing);
    }

    public final void setBinnedProperties(final double callDurationInMilliseconds,
                                    final double maxFrequencyInKiloHertz,
                                    final double trajectoryStartTime,
                                    final double trajectoryDuration) {
        // Only stores the values; nothing is redrawn until setBins or a resize.
        binnedFeaturesPane.setProperties(
                callDurationInMilliseconds,
                maxFrequencyInKiloHertz,
                trajectoryStartTime,
                trajectoryDuration
        );
    }

    public final void setBins(@Nonnull final List<Call.CallBin> bins) {
        binnedFeaturesPane.setBins(bins);
    }
}
