/*
 * Two-column table of import collections: a fixed-width checkbox column bound to each collection's
 * selection flag, then a name column whose cells render the whole collection. The columns are
 * added in that order, and ImportCollectionTitledPane depends on it when it takes column index 1
 * as the sort column.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.ImportCollection;

import java.util.Comparator;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

final class ImportCollectionTableView extends TableView<ImportCollection> {

    ImportCollectionTableView() {
        init();
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY);
    }

    @SuppressWarnings("unchecked")
    private static TableColumn<ImportCollection, Boolean> initSelectedTableColumn() {
        TableColumn<ImportCollection, Boolean> selectedColumn = new TableColumn<>();
        // Setting both the minimum and the maximum to 40 pixels pins the checkbox column at that
        // width, also under the constrained resize policy.
        double size = 40.0;
        selectedColumn.setMinWidth(size);
        selectedColumn.setMaxWidth(size);
        // Returning the collection's own property lets checkbox clicks write back into the model,
        // as long as the table is editable.
        selectedColumn.setCellValueFactory(cell -> cell.getValue().selectedForImportProperty());
        selectedColumn.setCellFactory(CheckBoxTableCell.forTableColumn(selectedColumn));
        return selectedColumn;
    }

    private static TableColumn<ImportCollection, ImportCollection> initNameTableColumn() {
        TableColumn<ImportCollection, ImportCollection> nameColumn = new TableColumn<>();
        // Because the column's value is the whole collection, this comparator sorts rows by
        // BatScope 3 name, ignoring case.
        nameColumn.setComparator(Comparator.comparing(ImportCollection::batScope3CollectionNameProperty, String.CASE_INSENSITIVE_ORDER));
        nameColumn.setText("Name");
        // The row item itself is wrapped, so each name cell receives the full collection and not a
        // single field.
        nameColumn.setCellValueFactory(cell -> new SimpleObjectProperty<>(cell.getValue()));
        nameColumn.setCellFactory(column -> new ImportCollectionNameTableCell());
        return nameColumn;
    }

    @SuppressWarnings("unchecked")
    private void init() {
        TableColumn<ImportCollection, Boolean> tc1 = initSelectedTableColumn();
        TableColumn<ImportCollection, ImportCollection> tc2 = initNameTableColumn();

        getColumns().add(tc1);
        getColumns().add(tc2);
    }

}
