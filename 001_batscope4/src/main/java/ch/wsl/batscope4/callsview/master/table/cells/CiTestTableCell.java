/*
 * Shows a Boolean test result for a call as a styled "Pass" or "Fail" label, or as "---" when
 * there is no result. Each update first clears the cell's text and graphic, so a cell that JavaFX
 * reuses for another row never keeps the previous row's content.
 */
package ch.wsl.batscope4.callsview.master.table.cells;

import ch.wsl.batscope4.callsview.call.Call;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;

import javax.annotation.Nullable;

public final class CiTestTableCell extends TableCell<Call, Boolean> {
    public CiTestTableCell() {
        setCache(true);
        getStyleClass().add("left-aligned-table-cell");
    }

    @Override
    public void updateItem(@Nullable final Boolean item, final boolean empty) {
        super.updateItem(item, empty);
        // Clearing happens before the empty check, so a reused cell that has moved past the end of
        // the data is left blank.
        clearCellContent();
        if (empty) {
            return;
        }
        if (item == null) {
            setText("---");
        } else if (item) {
            setTestPassLabel("test-pass", "Pass");
        } else {
            setTestPassLabel("test-fail", "Fail");
        }
    }

    private void clearCellContent() {
        setGraphic(null);  // assures that nothing will be drawn when the item is null
        setText(null);  // assures that nothing will be drawn when the item is null
    }

    private void setTestPassLabel(final String style, final String text) {
        final Label label = new Label();
        // setAll drops the label's default style classes and keeps only the given one, either
        // test-pass or test-fail.
        label.getStyleClass().setAll(style);
        label.setText(text);
        setGraphic(label);
    }
}
