/*
 * Visitor over the two row kinds. Each overload returns the node to show for that kind of row, or
 * null when the row shows nothing.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;

import javafx.scene.Node;

import javax.annotation.Nonnull;

public interface RowVisitor {

    Node visit(@Nonnull final ProjectTableRow row);

    Node visit(@Nonnull final CollectionTableRow row);



}
