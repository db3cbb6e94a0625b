/*
 * Table cell that shows a sequence's set of classifier systems as text, one classifier short name
 * per line, or "---" when the set is empty.
 */
package ch.wsl.batscope4.sequencesview.master.table.cells;

import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ClassifiersTableCell extends TableCell<Sequence, Set<ClassifierSystem>> {

    public ClassifiersTableCell() {

        super();

        this.getStyleClass().add("small-left-aligned-table-cell");

        // Hints JavaFX to keep the rendered cell as a bitmap, and text-only content display means
        // no graphic is drawn.
        this.setCache(true);

        this.setContentDisplay(ContentDisplay.TEXT_ONLY);

    }

    /**
     * Collects into a set, so systems that share a short name collapse: two systems with the same
     * short name give a single line. The order of the resulting names is not defined.
     */
    private static Set<String> extractClassifierShortNames(
            @Nonnull final Collection<ClassifierSystem> classifierSystems) {

        return classifierSystems.stream()
                .map(ClassifierSystem::getClassifierShortName)
                .collect(Collectors.toSet());

    }

    @Override
    public void updateItem(
            @Nullable final Set<ClassifierSystem> item,
            final boolean empty) {

        super.updateItem(item, empty);

        // Null and empty rows both clear text and graphic, so a reused cell shows nothing left
        // over from an earlier row.
        if (item == null || empty) {

            this.clearCellContent();

        } else {

            if (item.isEmpty()) this.setText("---");

            else {

                final String classifiers = String.join(
                        System.lineSeparator(),
                        extractClassifierShortNames(item));

                this.setText(classifiers);

            }

        }

    }

    private void clearCellContent() {

        this.setGraphic(null);
        this.setText(null);

    }

}
