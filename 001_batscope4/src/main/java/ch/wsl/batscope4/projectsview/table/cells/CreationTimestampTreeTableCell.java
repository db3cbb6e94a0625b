/*
 * Shows the creation date and time of a project or collection as a padded label, using the shared
 * timestamp format, in a right-aligned cell.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;

import javax.annotation.Nonnull;

public final class CreationTimestampTreeTableCell extends TreeTableCellVisitor<LocalDateTime> {

    /**
     * Each cell instance holds one formatter and uses it for both row kinds, so projects and
     * collections print alike.
     */
    private final DateTimeFormatter creationDateTimeFormatter = BatScopeDateTimeFormatterFactory.timestampFormat();

    public CreationTimestampTreeTableCell() {
        // The style class is added in the constructor, so it applies for the cell's whole life,
        // whatever row it later shows.
        this.getStyleClass().add("right-aligned-table-cell");
    }

    @Override
    public Node visit(@Nonnull final ProjectTableRow row) {
        Label label = new Label(row.getProjectCreationDateTime().format(creationDateTimeFormatter));
        label.setPadding(new Insets(0, 5, 0, 5));
        return label;
    }

    @Override
    public Node visit(@Nonnull final CollectionTableRow row) {
        Label label = new Label(row.getCollectionCreationDateTime().format(creationDateTimeFormatter));
        label.setPadding(new Insets(0, 5, 0, 5));
        return label;
    }

}
