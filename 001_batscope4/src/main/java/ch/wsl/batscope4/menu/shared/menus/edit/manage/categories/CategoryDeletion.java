/*
 * Checks whether a category may be removed, and removes it. The sequences referencing the category
 * are looked up once, when the object is built. canDelete reports whether that set is empty, and
 * the caller then either calls delete or shows the error alert listing those sequence IDs.
 * References added after construction are not part of that snapshot.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.categories;

import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class CategoryDeletion {

    private final Category categoryToBeDeleted;
    private final CategoryRepository categoryRepository;
    private final Set<Long> referencedSequenceIds;

    CategoryDeletion(@Nonnull final Category categoryToBeDeleted, @Nonnull final CategoryRepository categoryRepository) {
        this.categoryToBeDeleted = categoryToBeDeleted;
        this.categoryRepository = categoryRepository;
        // The query runs here, before any check, so canDelete and showErrorAlert work on the same
        // snapshot of referencing sequences.
        referencedSequenceIds = determineReferencedSequences();
    }

    private Set<Long> determineReferencedSequences() {
        final Set<Long> sequenceIds = categoryRepository.getReferencedSequenceIds(categoryToBeDeleted);
        return Collections.unmodifiableSet(sequenceIds);
    }

    void showErrorAlert(@Nonnull final Window owner) {
        final Alert cannotDeleteAlert = new Alert(Alert.AlertType.ERROR);
        cannotDeleteAlert.initOwner(owner);
        cannotDeleteAlert.setTitle("Category Deletion");
        cannotDeleteAlert.setHeaderText("Cannot delete category. The category is still used by a sequence.");
        final TextArea textArea = new TextArea();
        textArea.setPrefRowCount(5);
        textArea.setWrapText(true);
        // IDs are collected into a set before joining, so they appear comma-separated in no
        // defined order, e.g. "4,12,7".
        textArea.setText("Sequence IDs used by the category '"
                + categoryToBeDeleted.nameProperty().get()
                + "': "
                + String.join(",", referencedSequenceIds.stream().map(s -> Long.toString(s)).collect(Collectors.toSet()))
        );
        final VBox vBox = new VBox();
        vBox.setSpacing(10);
        vBox.getChildren().setAll(textArea, new Label("Please resolve these references first."));
        cannotDeleteAlert.getDialogPane().setContent(vBox);
        cannotDeleteAlert.showAndWait();
    }

    boolean canDelete() {
        return referencedSequenceIds.isEmpty();
    }

    /**
     * Removes through the repository without rechecking references, so callers check canDelete
     * first.
     */
    public void delete() {
        categoryRepository.remove(categoryToBeDeleted);
    }
}
