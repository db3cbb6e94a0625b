/*
 * List cell that shows a StageViewController node with a swap button above it and a delete button
 * to its left. Swap exchanges the item with the one just above it in the parent list, and delete
 * removes the item, so stages can be reordered and removed in place.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.StageViewController;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

public class StageListCell extends ListCell<StageViewController> {

    private final BorderPane borderPane = new BorderPane();

    private final FontAwesomeIconButton deleteButton = new FontAwesomeIconButton();
    private final FontAwesomeIconButton swapButton = new FontAwesomeIconButton();

    private final ListView<StageViewController> parentListView;


    private final VBox leftBorderVBox = new VBox();
    private final VBox topBorderVBox = new VBox();


    public StageListCell(final ListView<StageViewController> parentListView) {
        this.parentListView = parentListView;
        initBorderPane();
    }

    private void initBorderPane() {
        initSwapButton();
        topBorderVBox.setAlignment(Pos.CENTER);
        topBorderVBox.getChildren().setAll(swapButton);
        final double margin = 5.0;
        // Puts five pixels above and below the swap button; the same value later gives the delete
        // button five pixels on its right.
        BorderPane.setMargin(topBorderVBox, new Insets(margin, 0.0, margin, 0.0));
        borderPane.setTop(topBorderVBox);

        initDeleteButton();
        leftBorderVBox.setAlignment(Pos.CENTER);
        leftBorderVBox.getChildren().setAll(deleteButton);
        BorderPane.setMargin(leftBorderVBox, new Insets(0.0, margin, 0.0, 0.0));
        borderPane.setLeft(leftBorderVBox);
    }

    private void initSwapButton() {
        swapButton.setText("Swap");
        swapButton.setGlyphName("ARROWS_V");

        swapButton.visibleProperty().bind(
                Bindings.createBooleanBinding(() -> indexProperty() != null && indexProperty().get() > 0, indexProperty()));

        swapButton.onMouseClickedProperty().set((EventHandler<MouseEvent>) event -> {

            // For example, a click in row 2 calls swapWith(1), which exchanges items 2 and 1.
            swapWith(getIndex() - 1);

        });
    }

    private void swapWith(final int otherIndex) {

        // Indices outside the list, or equal to the cell's own index, leave the list unchanged.
        if (otherIndex < 0 || otherIndex >= parentListView.getItems().size() || otherIndex == getIndex()) {
            return;
        }

        int ownIndex = getIndex();

        // List is shared, as per JavaFX contract.
        StageViewController tmp = parentListView.getItems().get(ownIndex);
        // These are two separate set calls on the list, each reported as its own change.
        parentListView.getItems().set(ownIndex, parentListView.getItems().get(otherIndex));
        parentListView.getItems().set(otherIndex, tmp);
    }

    private void initDeleteButton() {
        deleteButton.setGlyphName("TIMES");
        // Removes the first list element equal to this cell's item.
        deleteButton.onMouseClickedProperty().set((EventHandler<MouseEvent>) event -> parentListView.getItems().remove(itemProperty().get()));
    }

    @Override
    protected void updateItem(final StageViewController item, final boolean empty) {

        super.updateItem(item, empty);

        borderPane.setCenter(item);
        // The graphic is shown only for filled cells.
        setGraphic(empty ? null : borderPane);
    }
}
