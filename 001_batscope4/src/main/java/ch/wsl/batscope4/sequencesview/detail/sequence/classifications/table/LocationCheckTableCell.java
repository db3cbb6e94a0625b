/*
 * Table cell that renders a nullable distance as a styled label: a null value shows a pass label,
 * and a non-null value shows the rounded distance in kilometres as a fail label.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications.table;

import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class LocationCheckTableCell extends TableCell<SequenceAutoClassification, Double> {

    private static Label createPassLabel() {
        Label label = new Label("Pass");
        label.getStyleClass().add("test-pass");
        return label;
    }

    private static String formatDistance(final double distance) {
        // Divides by 1000 and rounds to the nearest whole number, so 2499.0 becomes "2 km failed"
        // and 2500.0 becomes "3 km failed".
        return String.format("%d km failed", Math.round(distance / 1000));
    }

    private static Label createFailLabel(@Nonnull final String text) {
        Label label = new Label(text);
        label.getStyleClass().add("test-fail");
        return label;
    }

    @Override
    public void updateItem(@Nullable final Double item, final boolean empty) {
        super.updateItem(item, empty);

        // Cells are reused across rows, so old content is cleared before anything else; an empty
        // cell then returns with no stale label left behind.
        clearCellContent();

        if (empty) {
            return;
        }

        if (item == null) {
            setGraphic(createPassLabel());
        } else {
            String distance = formatDistance(item);
            setGraphic(createFailLabel(distance));
        }
    }

    private void clearCellContent() {
        setGraphic(null);
        setText(null);
    }
}
