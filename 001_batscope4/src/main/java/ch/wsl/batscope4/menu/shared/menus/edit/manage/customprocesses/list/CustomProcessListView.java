/*
 * List view of custom processes that exposes a valid flag, true when no two items share a name.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcess;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.ListView;

public final class CustomProcessListView extends ListView<CustomProcess> {

    private final BooleanProperty valid = new SimpleBooleanProperty();

    public CustomProcessListView() {
        // Valid as long as no name occurs twice
        valid.bind(createBooleanBindingOnList(() -> {
                    Set<String> occurringNames = new HashSet<>();
                    // HashSet.add returns false for a name already seen, so allMatch stops at the
                    // first duplicate. An empty list is valid.
                    return getItems().stream().map(customProcess -> customProcess.nameProperty().get()).allMatch(occurringNames::add);
                }
        ));
    }

    /**
     * The binding observes the items list, so adding, removing or replacing entries makes it
     * recompute through the supplier.
     */
    private BooleanBinding createBooleanBindingOnList(final BooleanSupplier booleanSupplier) {
        return new BooleanBinding() {
            {
                bind(getItems());
            }

            @Override
            public void dispose() {
                // Removes the listener added in the initializer block.
                unbind(getItems());
            }

            @Override
            public ObservableList<?> getDependencies() {
                return getItems();
            }

            @Override
            protected boolean computeValue() {
                return booleanSupplier.getAsBoolean();
            }
        };
    }

    /**
     * The dialog reads this before saving.
     */
    public BooleanProperty valid() {
        return valid;
    }
}
