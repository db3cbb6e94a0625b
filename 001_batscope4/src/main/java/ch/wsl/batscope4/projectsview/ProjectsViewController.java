/*
 * Controls the projects view, tying the projects table to the action bar. After FXML injection,
 * initialize hands the table's selection property to the bar so the bar's buttons follow the
 * selected row. refreshViewData builds a fresh project tree and installs it as the table's root,
 * while refreshView only asks the table to refresh what it already holds. Selection and
 * collection-filter state are passed through from the two nested controllers.
 */
package ch.wsl.batscope4.projectsview;

import ch.wsl.batscope4.projectsview.bar.ProjectsViewBarController;
import ch.wsl.batscope4.projectsview.table.ProjectTreeFactory;
import ch.wsl.batscope4.projectsview.table.ProjectsTableViewController;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.BorderPane;

import javax.annotation.Nonnull;

public final class ProjectsViewController {

    /**
     * Builds a new project tree on each refreshViewData call.
     */
    private final ProjectTreeFactory treeFactory;

    @FXML
    private BorderPane borderPane;
    /**
     * Nested controllers injected by the FXML loader; initialize needs both to be set.
     */
    @FXML
    private ProjectsTableViewController projectsTableViewController;
    @FXML
    private ProjectsViewBarController projectsViewBarController;


    /**
     * Null until refreshViewData first runs.
     */
    private TreeItem<CustomTableRow> rootTreeItem;

    ProjectsViewController(@Nonnull final ProjectTreeFactory treeFactory) {
        this.treeFactory = treeFactory;
    }


    public void refreshView() {
        projectsTableViewController.refreshView();
    }

    @FXML
    private void initialize() {
        final ReadOnlyObjectProperty<TreeItem<CustomTableRow>> selectedRowProperty
                = this.projectsTableViewController.selectedRowProperty();
        this.projectsViewBarController.useSelectedRowProperty(selectedRowProperty);
    }

    public void refreshViewData() {
        this.rootTreeItem = this.treeFactory.newProjectsTreeItem();
        // Expanding the new root shows the top level of projects at once.
        this.rootTreeItem.setExpanded(true);
        this.projectsTableViewController.setRoot(rootTreeItem);
    }

    public ReadOnlyObjectProperty<TreeItem<CustomTableRow>> selectedRowProperty() {
        return this.projectsTableViewController.selectedRowProperty();
    }

    public TreeItem<CustomTableRow> getRootTreeItem() {
        return this.rootTreeItem;
    }

    public BooleanProperty collectionFilterSelectedProperty() {
        return this.projectsViewBarController.collectionFilterSelectedProperty();
    }
}
