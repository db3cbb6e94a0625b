/*
 * Titled pane that puts a select all / select none button row above a table of one project's
 * collections. The buttons and the table share the same collection instances: the buttons set each
 * collection's selection flag, and the table's checkbox column, bound to that flag, shows the
 * result. No title is set here; the caller sets it.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.ImportCollection;

import java.util.Collection;
import java.util.Collections;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

class ImportCollectionTitledPane extends TitledPane {

    ImportCollectionTitledPane(@Nonnull final Collection<ImportCollection> importCollections) {
        VBox collectionVBox = createVBox();
        HBox buttonsHBox = createButtonsHBox(importCollections);
        ImportCollectionTableView tableView = createTableView(importCollections);
        collectionVBox.getChildren().setAll(buttonsHBox, tableView);
        setContent(collectionVBox);
    }

    private static ImportCollectionTableView createTableView(@Nonnull final Collection<ImportCollection> importCollections) {
        ImportCollectionTableView tableView = new ImportCollectionTableView();
        // The table gets its own observable copy of the list, so adding or removing elements in
        // the passed collection later does not change the rows, while the elements themselves stay
        // shared.
        tableView.setItems(FXCollections.observableArrayList(importCollections));
        // Editing must be on for the checkbox cells to accept clicks.
        tableView.setEditable(true);
        // Index 1 is the name column, given the order in which the table adds its columns; putting
        // it in the sort order sorts the rows by BatScope 3 name, ignoring case.
        tableView.getSortOrder().setAll(Collections.singleton(tableView.getColumns().get(1)));
        return tableView;
    }

    /**
     * Both buttons go through the passed collection at click time, so they act on whatever it
     * holds then.
     */
    private static HBox createButtonsHBox(@Nonnull final Iterable<ImportCollection> importCollections) {
        HBox buttonsHBox = new HBox();
        buttonsHBox.setSpacing(10);
        buttonsHBox.setAlignment(Pos.CENTER_LEFT);
        Button selectAllButton = createSelectAllButton(importCollections);
        Button selectNoneButton = createSelectNoneButton(importCollections);
        buttonsHBox.getChildren().setAll(selectAllButton, selectNoneButton);
        return buttonsHBox;
    }

    private static Button createSelectNoneButton(@Nonnull final Iterable<ImportCollection> importCollections) {
        Button selectNoneButton = new Button("Select None");
        selectNoneButton.setOnAction(event -> importCollections.forEach(importCollection ->
                importCollection.setIsSelectedForImport(false)));
        return selectNoneButton;
    }

    private static Button createSelectAllButton(@Nonnull final Iterable<ImportCollection> importCollections) {
        Button selectNoneButton = new Button("Select All");
        selectNoneButton.setOnAction(event -> importCollections.forEach(importCollection ->
                importCollection.setIsSelectedForImport(true)));
        return selectNoneButton;
    }

    private static VBox createVBox() {
        VBox collectionVBox = new VBox();
        collectionVBox.setPadding(new Insets(5, 5, 5, 5));
        collectionVBox.setSpacing(10);
        collectionVBox.setAlignment(Pos.TOP_CENTER);
        return collectionVBox;
    }
}
