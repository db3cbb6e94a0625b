/*
 * Table cell that shows a collection as two labelled rows: the BatScope 3 name in a disabled,
 * read-only text field, and above nothing else an editable field bound both ways to the name used
 * for import. Each update builds a fresh pair of rows, or removes the graphic when the item is
 * null.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.ImportCollection;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ImportCollectionNameTableCell extends TableCell<ImportCollection, ImportCollection> {

    private static HBox createBatScope3HBox(@Nonnull final ImportCollection item) {
        TextField textField = createTextField(false);
        // The name is copied in once rather than bound, so a later change to it shows only when
        // the cell is updated again.
        textField.textProperty().set(item.batScope3CollectionNameProperty());

        return createBatScopeHBox("BatScope 3:", textField);
    }

    private static TextField createTextField(final boolean isEnabled) {
        TextField textField = new TextField();
        textField.setDisable(!isEnabled);
        // Editability follows the disabled state, so a disabled field also refuses edits and
        // enabling it makes it editable again.
        textField.editableProperty().bind(textField.disableProperty().not());
        return textField;
    }

    private static HBox createBatScopeHBox(@Nonnull final String labelText, @Nonnull final TextField textField) {
        HBox hBox = new HBox();
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.setSpacing(5);
        VBox.setVgrow(hBox, Priority.ALWAYS);
        Label label = new Label(labelText);
        HBox.setHgrow(label, Priority.ALWAYS);
        HBox.setHgrow(textField, Priority.ALWAYS);
        hBox.getChildren().setAll(label, textField);
        return hBox;
    }

    private static HBox createBatScope4HBox(@Nonnull final ImportCollection item) {
        TextField textField = createTextField(true);
        // The bidirectional binding writes typed text straight into the collection's import name,
        // and model changes show up in the field.
        textField.textProperty().bindBidirectional(item.collectionNameUsedForImportProperty());

        return createBatScopeHBox("BatScope 4:", textField);
    }

    @Override
    protected void updateItem(@Nullable final ImportCollection item, final boolean empty) {
        super.updateItem(item, empty);

        // Only the item is tested, so the empty flag has no effect on the result. Each non-null
        // update creates new fields and new bindings, and the rows from the earlier call are
        // simply replaced in the graphic.
        if (item != null) {
            VBox vBox = new VBox();
            vBox.setSpacing(5);
            vBox.setAlignment(Pos.CENTER);

            HBox hBox1 = createBatScope3HBox(item);
            HBox hBox2 = createBatScope4HBox(item);

            vBox.getChildren().setAll(hBox1, hBox2);

            setGraphic(vBox);
        } else {
            setGraphic(null);
        }

    }


}
