/*
 * Declares what the projects tree table needs from each row, whether it wraps a project or a
 * collection: a visitor hook for building nodes, checkbox control, a hook for configuring row
 * operations, state properties and one observable value per column.
 */
package ch.wsl.batscope4.projectsview.table.rows;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperation;
import ch.wsl.batscope4.projectsview.table.cells.RowVisitor;
import ch.wsl.batscope4.speciesset.SpeciesSet;

import java.nio.file.Path;
import java.time.LocalDateTime;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import javax.annotation.Nonnull;

public interface CustomTableRow {

    /**
     * Implementations call root.visit(this) so the visitor overload matching their concrete type
     * builds the Node.
     */
    Node accept(@Nonnull final RowVisitor root);

    void selectCheckBox();

    void deselectCheckBox();

    void invertCheckBox();

    void configureOperation(@Nonnull final RowOperation rowOperation);

    BooleanProperty disabledProperty();

    BooleanProperty detachableProperty();

    BooleanProperty attachableProperty();

    /**
     * The cell-value methods may return null where a column does not apply to the row type.
     */
    ObservableValue<LocalDateTime> creationTimeStampCellValue();

    ObservableValue<Path> pathCellValue();

    ObservableValue<RangeBase> rangeBaseCellValue();

    ObservableValue<String> creatorCellValue();

    ObservableValue<CountResult> callsCellValue();

    ObservableValue<CountResult> sequencesCellValue();

    ObservableValue<String> collectionCellValue();

    ObservableValue<String> projectCellValue();

    ObservableValue<SpeciesSet> speciesSetCellValue();
}
