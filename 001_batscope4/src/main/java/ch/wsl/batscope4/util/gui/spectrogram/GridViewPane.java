/*
 * Draws a grid of vertical and horizontal lines with value labels, plus optional marker lines,
 * over the value ranges given to setLegendParameters. A redraw happens on resize, on a legend
 * toggle, on new legend parameters and when a marker is added. Each redraw first grows or shrinks
 * pools of line/label pairs to the needed count, adding or removing them as children, then
 * repositions every line, label and marker. The vertical line count follows the pixel spacing,
 * while horizontal lines step through the y range in units of 5 or 10. Colours are read when a
 * pair is created, so the colour setters affect only pairs made afterwards.
 */
package ch.wsl.batscope4.util.gui.spectrogram;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import javax.annotation.Nonnull;

import static java.lang.String.format;

public class GridViewPane extends Pane {
    /**
     * Pool of horizontal line/label pairs, kept in step with the children by
     * adaptAmountOfHorizontalLines.
     */
    private final List<LineHolder> horizontalLines = new ArrayList<>();
    private final List<Marker> horizontalMarkers = new ArrayList<>();
    private final BooleanProperty showXLegend = new SimpleBooleanProperty(true);
    private final BooleanProperty showYLegend = new SimpleBooleanProperty(true);
    private final boolean snapY = true;

    private final List<LineHolder> verticalLines = new ArrayList<>();
    private final List<Marker> verticalMarkers = new ArrayList<>();
    private Color legendColor = Color.BLACK;
    private Color strokeColor = Color.BLACK;
    /**
     * The ranges are 0 until setLegendParameters; an equal start and end make the marker and label
     * divisors zero.
     */
    private double xEnd;
    /**
     * Spacing in pixels, used only to work out how many lines to draw.
     */
    private double xSpacing = 100D;
    private double xStart;
    private String xUnit;
    private double yEnd;
    private double ySpacing = 100D;
    private double yStart;
    private String yUnit;

    public GridViewPane() {
        widthProperty().addListener((observable, oldValue, newValue) -> redraw());
        heightProperty().addListener((observable, oldValue, newValue) -> redraw());

        showXLegend.addListener((observable, oldValue, newValue) -> redraw());
        showYLegend.addListener((observable, oldValue, newValue) -> redraw());
    }

    private void redraw() {
        redrawVertical();
        redrawHorizontal();
    }

    private void redrawVertical() {
        final double width = getWidth();
        final double height = getHeight();
        // Before the first layout the size is zero, so nothing is positioned.
        if (height == 0D || width == 0) {
            return;
        }
        adaptAmountOfVerticalLines(width);
        drawVerticalLines(width, height);
        drawVerticalMarkers(width, height);
    }

    /**
     * Example: width 450 and spacing 100 give (int) 4.5 + 1 = 5 lines. Surplus pairs are taken
     * from the front of the list and removed from the children.
     */
    private void adaptAmountOfVerticalLines(final double width) {
        final int nVerticalLines = (int) (width / xSpacing) + 1;
        final int toAddVertical = nVerticalLines - verticalLines.size();
        if (toAddVertical > 0) {
            for (int i = 0; i < toAddVertical; i++) {
                final LineHolder holder = new LineHolder();
                verticalLines.add(holder);
                getChildren().add(holder.line);
                getChildren().add(holder.text);
            }
        }
        if (toAddVertical < 0) {
            for (int i = 0; i > toAddVertical; i--) {
                final LineHolder holder = verticalLines.remove(0);
                getChildren().remove(holder.line);
                getChildren().remove(holder.text);
            }
        }
    }

    private void drawVerticalLines(final double width, final double height) {
        final int nVerticalLines = verticalLines.size();
        for (int i = 0; i < nVerticalLines; i++) {
            final LineHolder lineHolder = verticalLines.get(i);
            // Lines are spread so the first sits at 0 and the last at the full width: with 5 lines
            // on 450 px they are 112.5 px apart, not exactly xSpacing.
            final double pixelBetweenLines = width / (nVerticalLines - 1);
            final double xPosition = i * pixelBetweenLines;
            lineHolder.line.startXProperty().set(xPosition);
            lineHolder.line.endXProperty().set(xPosition);
            lineHolder.line.startYProperty().set(0D);
            lineHolder.line.endYProperty().set(height);
            if (showXLegend.get()) {
                // The rightmost line sits on the edge, so its label is not updated and is left as
                // it was.
                if (i == nVerticalLines - 1) {
                    continue;
                }
                lineHolder.text.setVisible(true);
                // Example: a range of 0 to 20 over 5 lines gives a delta of 5 and labels 0.00,
                // 5.00, 10.00, 15.00; with no locale argument, the default locale decides the
                // decimal separator.
                final double delta = (xEnd - xStart) / (nVerticalLines - 1);
                lineHolder.text.setText(format("%.2f %s", xStart + delta * i, xUnit));
                // Labels sit 10 px left of their line and 12 px above the bottom; the first label
                // would start at −10 px, so it is hidden.
                final double relocateX = xPosition - 10D;
                final double relocateY = height - 12D;
                lineHolder.text.relocate(relocateX, relocateY);
                if (relocateX < 0D) {
                    lineHolder.text.setVisible(false);
                }
            } else {
                lineHolder.text.setVisible(false);
            }
        }
    }

    private void drawVerticalMarkers(final double width, final double height) {
        for (final Marker marker : verticalMarkers) {
            // Linear map from axis value to pixels: position 5 in a range of 0 to 20 on 400 px
            // lands at 100 px.
            final double xPosition = (marker.position - xStart) / (xEnd - xStart) * width;
            marker.line.setStartX(xPosition);
            marker.line.setEndX(xPosition);
            marker.line.setStartY(0D);
            marker.line.setEndY(height);
        }
    }

    private void redrawHorizontal() {
        final double width = getWidth();
        final double height = getHeight();
        if (height == 0D || width == 0D) {
            return;
        }
        // The pixel-based count only decides the step. Example: height 300 and spacing 100 give 3
        // intervals. A range of 0 to 12 gives 12 / 5 = 2.4 < 3, so step 5, 3 lines and a leftover
        // of 2. A range of 0 to 120 gives 24, which is not < 3, so step 10, 13 lines and no
        // leftover.
        int nHorizontalLines = (int) (height / ySpacing) + 1;
        double yEndOffset = 0;
        if ((yEnd - yStart) / 5D < (nHorizontalLines - 1)) {
            nHorizontalLines = (int) ((yEnd - yStart) / 5D) + 1;
            yEndOffset = (yEnd - yStart) - (nHorizontalLines - 1) * 5D;
        } else {
            nHorizontalLines = (int) ((yEnd - yStart) / 10D) + 1;
            yEndOffset = (yEnd - yStart) - (nHorizontalLines - 1) * 10D;
        }
        // The leftover range above the top line, in pixels: 2 units of a 12-unit range on 300 px
        // is 50 px.
        final double yEndOffsetPx = yEndOffset * (height / (yEnd - yStart));
        adaptAmountOfHorizontalLines(nHorizontalLines);
        drawHorizontalLines(width, height, yEndOffset, yEndOffsetPx);
        drawHorizontalMarkers(width, height);
    }

    private void adaptAmountOfHorizontalLines(final int nHorizontalLines) {
        // Same pooling as the vertical lines: surplus pairs are removed from the front of the
        // list.
        final int toAddHorizontal = nHorizontalLines - horizontalLines.size();
        if (toAddHorizontal > 0) {
            for (int i = 0; i < toAddHorizontal; i++) {
                final LineHolder holder = new LineHolder();
                horizontalLines.add(holder);
                getChildren().add(holder.line);
                getChildren().add(holder.text);
            }
        }
        if (toAddHorizontal < 0) {
            for (int i = 0; i > toAddHorizontal; i--) {
                final LineHolder holder = horizontalLines.remove(0);
                getChildren().remove(holder.line);
                getChildren().remove(holder.text);
            }
        }
    }

    private void drawHorizontalMarkers(final double width, final double height) {
        for (final Marker marker : horizontalMarkers) {
            // Flipped because screen y grows downward, so yStart lands at the bottom edge.
            final double yPosition = height - (marker.position - yStart) / (yEnd - yStart) * height;
            marker.line.setStartX(0D);
            marker.line.setEndX(width);
            marker.line.setStartY(yPosition);
            marker.line.setEndY(yPosition);
        }
    }

    private void drawHorizontalLines(final double width, final double height, final double yEndOffset, final double yEndOffsetPx) {
        final int nHorizontalLines = horizontalLines.size();
        for (int i = 0; i < nHorizontalLines; i++) {
            final LineHolder lineHolder = horizontalLines.get(i);
            // Continuing the example: 3 lines, height 300 and a 50 px leftover give a 125 px gap,
            // so lines sit at y 300, 175 and 50, labelled 0, 5 and 10 because delta is (12 − 2 −
            // 0) / 2 = 5.
            final double pixelBetweenLines = (height - yEndOffsetPx) / (nHorizontalLines - 1);
            final double yPosition = height - i * pixelBetweenLines;
            lineHolder.line.startXProperty().set(0D);
            lineHolder.line.endXProperty().set(width);
            lineHolder.line.startYProperty().set(yPosition);
            lineHolder.line.endYProperty().set(yPosition);

            final double delta = (yEnd - yEndOffset - yStart) / (nHorizontalLines - 1);
            lineHolder.text.setText(format("%.0f %s", yStart + delta * i, yUnit));
            // Labels sit 2 px from the left edge and 10 px above their line.
            lineHolder.text.relocate(2D, yPosition - 10D);

            if (showYLegend.get()) {
                lineHolder.text.setVisible(true);
            } else {
                lineHolder.text.setVisible(false);
            }

            // thicker line at every multiple of 50
            if (((int) xStart + delta * i) % 50D == 0D) {
                // Setting a bound property throws, so the width is unbound before it is set.
                lineHolder.line.strokeWidthProperty().unbind();
                lineHolder.line.strokeWidthProperty().set(0.6);
            }
        }
    }

    /**
     * Stores units and ranges for both axes and redraws at once.
     */
    public final void setLegendParameters(final String xUnit, final double xStart, final double xEnd,
                                          final String yUnit, final double yStart, final double yEnd) {
        this.xUnit = xUnit;
        this.yUnit = yUnit;
        this.xStart = xStart;
        this.xEnd = xEnd;
        this.yStart = yStart;
        this.yEnd = yEnd;
        redraw();
    }

    /**
     * Stored only; the new spacing shows at the next redraw.
     */
    public final void setGridSpacing(final double xSpacing, final double ySpacing) {
        this.xSpacing = xSpacing;
        this.ySpacing = ySpacing;
    }

    /**
     * A null marker is ignored. Its line is added after the existing children, so it is drawn
     * above the grid lines created so far, and the redraw positions it.
     */
    public void addMarker(final Marker marker) {
        if (marker == null) {
            return;
        }

        if(marker.direction== Marker.Direction.HORIZONTAL){
            horizontalMarkers.add(marker);
        }else{
            verticalMarkers.add(marker);
        }

        getChildren().add(marker.line);
        redraw();
    }

    /**
     * Takes the marker lines out of the children and empties both lists; grid lines stay where
     * they are.
     */
    public final void clearAllMarkers() {
        for (final Marker m : verticalMarkers) {
            getChildren().remove(m.line);
        }
        for (final Marker m : horizontalMarkers) {
            getChildren().remove(m.line);
        }
        verticalMarkers.clear();
        horizontalMarkers.clear();
    }

    public final void hideXLegend() {
        showXLegend.set(false);
    }

    public final void hideYLegend() {
        showYLegend.set(false);
    }

    /**
     * Not applied to existing lines; only LineHolders created later read it.
     */
    public final void setStrokeColor(@Nonnull final Color color) {
        strokeColor = color;
    }

    public final void setLegendColor(@Nonnull final Color color) {
        legendColor = color;
    }

    /**
     * An inner class, so its constructor reads the enclosing pane's current stroke and legend
     * colours.
     */
    private final class LineHolder {
        private static final double STROKE_WIDTH = 0.3D;

        public final Line line;
        public final Text text;

        public LineHolder() {
            line = new Line();
            text = new Text();

            line.setStrokeWidth(STROKE_WIDTH);
            line.setStroke(strokeColor);
            text.setFill(legendColor);
            text.setFont(Font.font("Arial", FontWeight.BOLD, 10D));
        }
    }

    /**
     * position is in axis units, within the same range as the legend parameters; direction picks
     * which list the marker joins and thus whether its line runs across or down the pane.
     */
    public static final class Marker {

        public final Direction direction;
        public final Line line;
        public final double position;

        public Marker(final Direction direction, final double position, final Color color) {
            this.direction = direction;
            this.position = position;

            line = new Line();
            line.setStroke(color);

        }

        public enum Direction {HORIZONTAL, VERTICAL}
    }
}
