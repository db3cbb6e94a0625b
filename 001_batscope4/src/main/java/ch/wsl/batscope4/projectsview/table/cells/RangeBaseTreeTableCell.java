/*
 * Offers a drop-down of range bases for project rows; collection rows get no graphic. The box is
 * bound two-way to the row's range base and is disabled together with the row. Every combo box
 * built by one instance shares the list passed to the constructor, so changes to that list appear
 * in all of them.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.util.RangeBaseStringConverter;
import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.annotation.Nonnull;

public final class RangeBaseTreeTableCell extends TreeTableCellVisitor<RangeBase> {

    private final RangeBaseStringConverter converter = new RangeBaseStringConverter();

    private final ObservableList<RangeBase> rangeBases;

    public RangeBaseTreeTableCell(@Nonnull final ObservableList<RangeBase> rangeBases) {
        this.rangeBases = rangeBases;
    }

    @Override
    public Node visit(@Nonnull final ProjectTableRow row) {
        ComboBox<RangeBase> rangeBaseComboBox = new ComboBox<>();
        rangeBaseComboBox.disableProperty().bind(row.disabledProperty());
        rangeBaseComboBox.getStyleClass().add("complex-table-cell");
        rangeBaseComboBox.setItems(rangeBases);
        rangeBaseComboBox.valueProperty().bindBidirectional(row.rangeBaseProperty());
        // An unbounded maximum width lets the combo box fill the column.
        rangeBaseComboBox.setMaxWidth(Double.MAX_VALUE);
        rangeBaseComboBox.setConverter(converter);
        return rangeBaseComboBox;
    }

    @Override
    public Node visit(@Nonnull final CollectionTableRow row) {
        return null;
    }

    /**
     * This empty override skips the base class's grey text style for disabled rows. The combo box
     * greys itself through its disabled binding instead.
     */
    @Override
    protected void bindStyle(final CustomTableRow row) {
    }
}
