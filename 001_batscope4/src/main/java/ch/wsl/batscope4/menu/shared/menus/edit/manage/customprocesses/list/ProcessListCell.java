/*
 * List cell that shows a ProcessViewController, itself a node, in the centre of a border pane with
 * a delete button at its left. Clicking the button removes the cell's item from the parent list.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.ProcessViewController;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public final class ProcessListCell extends ListCell<ProcessViewController> {

    private final BorderPane borderPane = new BorderPane();

    private final FontAwesomeIconButton deleteButton = new FontAwesomeIconButton();

    private final VBox leftBorderVBox = new VBox();

    private final ListView<ProcessViewController> parentListView;

    public ProcessListCell(@Nonnull final ListView<ProcessViewController> parentListView) {
        this.parentListView = parentListView;
        initBorderPane();
    }

    private void initBorderPane() {
        initDeleteButton();
        leftBorderVBox.setAlignment(Pos.CENTER);
        leftBorderVBox.getChildren().setAll(deleteButton);
        final double margin = 5.0;
        // Leaves five pixels of space to the right of the delete button.
        BorderPane.setMargin(leftBorderVBox, new Insets(0.0, margin, 0.0, 0.0));
        borderPane.setLeft(leftBorderVBox);
    }

    private void initDeleteButton() {
        deleteButton.setGlyphName("TIMES");
        // List.remove(Object) removes the first element equal to the item.
        deleteButton.onMouseClickedProperty().set((EventHandler<MouseEvent>) event -> parentListView.getItems().remove(itemProperty().get()));
    }

    @Override
    protected void updateItem(final ProcessViewController item, final boolean empty) {

        super.updateItem(item, empty);

        if(empty)
        {
            // Clearing the centre detaches the node from this cell, because a node can have only
            // one parent and another cell may need to show it.
            borderPane.setCenter(null);
            setGraphic(null);
        } else
        {
            borderPane.setCenter(item);
            setGraphic(borderPane);
        }

        // Shows only the graphic and never text, for filled and empty cells alike.
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    }
}
