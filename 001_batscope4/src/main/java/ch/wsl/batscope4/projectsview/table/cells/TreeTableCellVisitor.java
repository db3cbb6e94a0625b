/*
 * Base cell for the projects tree table that builds its graphic by visiting the row object. On
 * each non-empty update it passes itself to the row's accept, shows the returned node, and binds
 * the cell style to the row's disabled state. Empty cells, and cells whose tree row has no item,
 * are cleared. Subclasses supply the visit overloads and may replace the style binding.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import javafx.beans.binding.Bindings;
import javafx.scene.Node;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;

import javax.annotation.Nullable;

public abstract class TreeTableCellVisitor<T> extends TreeTableCell<CustomTableRow, T> implements RowVisitor {

    private static final String DISABLED_STYLE="-fx-text-background-color:grey";
    private final String initialStyle;

    protected TreeTableCellVisitor() {
        // Captures the style present at construction, so it can be restored whenever the row is
        // enabled.
        initialStyle = this.getStyle();
    }

    @Override
    public final void updateItem(@Nullable final T item, final boolean empty) {
        super.updateItem(item, empty);
        if (empty) {
            clearCellContent();
        } else {
            final TreeTableRow<CustomTableRow> treeTableRow = getTreeTableRow();
            final CustomTableRow row = treeTableRow.getItem();
            if (row != null) {
                final Node node = row.accept(this);
                bindStyle(row);
                setGraphic(node);
            } else {
                clearCellContent();
            }
        }
    }

    protected void bindStyle(final CustomTableRow row) {
        styleProperty().bind(Bindings.when(row.disabledProperty()).then(DISABLED_STYLE).otherwise(initialStyle));
    }

    private void clearCellContent() {
        setGraphic(null);
        setText(null);
    }

}
