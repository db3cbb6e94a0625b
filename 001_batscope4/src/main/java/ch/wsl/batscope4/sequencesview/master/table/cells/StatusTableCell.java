/*
 * Table cell that turns a sequence's processing status number into a column of five coloured step
 * labels. On each update it wraps the number's int value in a new ProcessingHistory and builds the
 * labels from it through ProcessingHistoryLabelFactory. It also binds the box border to the
 * history's validity state, so a red frame appears when that state is NO.
 */
package ch.wsl.batscope4.sequencesview.master.table.cells;

import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import javax.annotation.Nullable;

public final class StatusTableCell extends TableCell<Sequence, Number> {

    /**
     * Half-transparent red; the stroke and border built from it are made once per cell and reused
     * across updates.
     */
    private final Color red = Color.rgb(255, 0, 0, 0.5);
    private final BorderStroke borderStroke = new BorderStroke(this.red, BorderStrokeStyle.SOLID, null, BorderStroke.MEDIUM);
    private final Border border = new Border(this.borderStroke);

    public StatusTableCell() {
        super();
        // Graphic only: the cell shows the label box and never text.
        this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        this.setCache(true);
    }

    @Override
    public void updateItem(
            @Nullable final Number item,
            final boolean empty) {

        super.updateItem(item, empty);

        if (item == null || empty) {

            this.clearCellContent();

        } else {

            // A fresh box and history on each update keep the labels tied only to the current
            // row's value.
            final VBox vBox = new VBox();

            vBox.setAlignment(Pos.CENTER_LEFT);

            final ProcessingHistory processingHistory = new ProcessingHistory(item.intValue());

            // Labels appear top to bottom in step order: cut, inspected, classified, verified,
            // shared.
            vBox.getChildren().setAll(
                    ProcessingHistoryLabelFactory.createCutLabel(processingHistory),
                    ProcessingHistoryLabelFactory.createInspectedLabel(processingHistory),
                    ProcessingHistoryLabelFactory.createClassifiedLabel(processingHistory),
                    ProcessingHistoryLabelFactory.createVerifiedLabel(processingHistory),
                    ProcessingHistoryLabelFactory.createUploadedLabel(processingHistory));

            final ObjectBinding<ProcessingHistory.ValidityState> validState = processingHistory.getValidityState();

            vBox.borderProperty().bind(Bindings.createObjectBinding(() -> {
                switch (validState.get()) {
                    case NO:
                        return border;
                    default:
                        return Border.EMPTY;
                }
            }, validState));

            this.setGraphic(vBox);

        }

    }

    private void clearCellContent() {

        this.setGraphic(null);
        this.setText(null);

    }

}
