/*
 * Renders the name column of the projects tree table. A project row shows how many collections it
 * holds, or dashes when the project is detached. A collection row shows a check box labelled with
 * the collection name, whose selection and disabled state follow the row.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class CollectionNameTreeTableCell extends TreeTableCellVisitor<Boolean> {

    @Override
    public Node visit(@Nonnull final ProjectTableRow row) {

        final HBox hBox = new HBox();
        hBox.getStyleClass().add("text-roll-up-table-cell");

        if (row.projectDetachedProperty().get()) {
            Label notAvailable = new Label("---");
            hBox.getChildren().setAll(notAvailable);
        } else {
            int numberOfCollections = row.getNumberOfCollections();
            // The singular wording is used only for exactly one: 0 gives "0 collections" and 3
            // gives "3 collections".
            Label number = new Label(numberOfCollections == 1 ? "1 collection" : Integer.toString(numberOfCollections) + " collections");
            hBox.getChildren().setAll(number);

        }


        return hBox;
    }

    @Override
    public Node visit(@Nonnull final CollectionTableRow row) {
        CheckBox checkBox = new CheckBox();
        checkBox.disableProperty().bind(row.disabledProperty());
        checkBox.getStyleClass().add("selected-check-box");
        // The two-way binding writes clicks back into the row and also reflects selection changes
        // made elsewhere.
        checkBox.selectedProperty().bindBidirectional(row.collectionSelectedProperty());
        checkBox.setText(row.getCollectionName());
        checkBox.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
        // Mnemonic parsing is off, so an underscore in a collection name is shown literally.
        checkBox.setMnemonicParsing(false);
        return checkBox;
    }

}
