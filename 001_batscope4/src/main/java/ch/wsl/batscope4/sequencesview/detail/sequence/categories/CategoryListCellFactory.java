package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CategoryListCellFactory implements Callback<ListView<Category>, ListCell<Category>> {

    @Override
    public ListCell<Category> call(@Nonnull final ListView<Category> param) {
        return new CategoryListCell();
    }


    public static class CategoryListCell extends ListCell<Category> {

        @Override
        public final void updateItem(@Nullable final Category item, final boolean empty) {
            super.updateItem(item, empty);

            // Cells are reused. The binding to the previous item's name must be dropped first,
            // because setText on a bound property throws.
            if (empty || item == null) {
                textProperty().unbind();
                clearCellContent();
            } else {
                // bind replaces any earlier binding, so the cell follows renames of the current
                // item.
                textProperty().bind(item.nameProperty());
            }
        }


        private void clearCellContent() {
            setGraphic(null);
            setText(null);
        }

    }

}
