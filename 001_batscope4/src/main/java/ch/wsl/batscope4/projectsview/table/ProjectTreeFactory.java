/*
 * Builds the JavaFX tree shown in the projects table: a root with no value, one child per project
 * from the repository, and under each child one item per collection of that project. While
 * building, it attaches property listeners to every project and collection. Each edit is then
 * saved through ProjectRepository and followed by a FilteredProjectDataChangedEvent on the
 * EventBus. A species-set change also resets the range base and posts ResetProjectEvent. A
 * range-base change between two non-null values also posts StatisticsDirtyEvent.
 */
package ch.wsl.batscope4.projectsview.table;

import ch.wsl.batscope4.lib.eventbus.events.StatisticsDirtyEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.filter.FilteredProjectDataChangedEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.reset.ResetProjectEvent;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.collection.Collection;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;

import com.google.common.eventbus.EventBus;

import java.util.Set;

import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.scene.control.TreeItem;

import javax.annotation.Nonnull;

public final class ProjectTreeFactory {

    private final EventBus eventBus;

    private final ProjectRepository projectRepository;

    private final RangeBaseRepository rangeBaseRepository;

    ProjectTreeFactory(
            @Nonnull final ProjectRepository projectRepository,
            @Nonnull final RangeBaseRepository rangeBaseRepository,
            @Nonnull final EventBus eventBus) {

        this.projectRepository = projectRepository;
        this.rangeBaseRepository = rangeBaseRepository;
        this.eventBus = eventBus;
    }

    private static TreeItem<CustomTableRow> createCollectionTreeItem(final Collection collection) {

        return new TreeItem<>(new CollectionTableRow(collection));
    }

    public TreeItem<CustomTableRow> newProjectsTreeItem() {

        // The root carries no row value; only its children and grandchildren hold table rows.
        final TreeItem<CustomTableRow> root = new TreeItem<>();
        final Iterable<Project> projects = projectRepository.collect();

        for (final var p : projects) {

            // Listeners are attached before the row is built. setCollections must run before
            // newCustomTableRowTreeItem, because that method reads p.getCollections() to create
            // the collection children.
            addProjectListeners(p);
            setCollections(p);
            root.getChildren().add(newCustomTableRowTreeItem(p));
        }

        return root;
    }

    private void addProjectListeners(@Nonnull final Project project) {

        addProjectSelectedPropertyListener(project);
        addProjectCreatorPropertyListener(project);
        addProjectPathPropertyListener(project);
        addProjectRangeBasePropertyListener(project);
        addProjectSpeciesSetPropertyListener(project);
        addProjectDetachedPropertyListener(project);
    }

    private void addProjectSelectedPropertyListener(@Nonnull final Project project) {

        // Selection changes use the repository's dedicated selection persist call, not the full
        // persistChanges used for the other project properties.
        project.selectedProperty().addListener((observable, oldValue, newValue) -> persistSelectionChanges(project));
    }

    /**
     * Shared by the creator, path, range-base, species-set and detached listeners. The event is
     * posted only after the save, so subscribers see the persisted state.
     */
    private void persistChanges(@Nonnull final Project project) {

        projectRepository.persistChanges(project);
        eventBus.post(new FilteredProjectDataChangedEvent());
    }

    private void persistSelectionChanges(@Nonnull final Project project) {

        projectRepository.persistSelectionChanges(project);
        eventBus.post(new FilteredProjectDataChangedEvent());
    }

    private void addProjectCreatorPropertyListener(@Nonnull final Project project) {

        project.creatorProperty().addListener((observable, oldValue, newValue) -> persistChanges(project));
    }

    private void addProjectPathPropertyListener(@Nonnull final Project project) {

        project.pathProperty().addListener((observable, oldValue, newValue) -> persistChanges(project));
    }

    private void addProjectRangeBasePropertyListener(@Nonnull final Project project) {

        project.rangeBaseProperty().addListener((observable, oldValue, newValue) -> {

            // Changes from or to null are ignored. For example, null to X saves nothing, while X
            // to Y saves the project and marks statistics dirty.
            if (newValue != null && oldValue != null) {
                persistChanges(project);
                eventBus.post(new StatisticsDirtyEvent());
            }
        });
    }

    private void addProjectSpeciesSetPropertyListener(@Nonnull final Project project) {

        project.speciesSetProperty().addListener((observable, oldValue, newValue) -> {

            // Any species-set change, including one to null, resets the range base to the none
            // range base of the active species set. If that changes a non-null range base to
            // another non-null one, the range-base listener fires synchronously as well, so the
            // project is saved by both listeners.
            project.setRangeBase(rangeBaseRepository.getNoneRangeBaseForActiveSpeciesSet());
            persistChanges(project);
            // Posted after the save, so handlers of the reset event work with the stored project.
            eventBus.post(new ResetProjectEvent(project));
        });
    }

    private void addProjectDetachedPropertyListener(@Nonnull final Project project) {

        project.detachedProperty().addListener((observable, oldValue, newValue) -> persistChanges(project));
    }

    private TreeItem<CustomTableRow> newCustomTableRowTreeItem(@Nonnull final Project p) {

        @SuppressWarnings("Annotator") final ObservableSet<Collection> collections = p.getCollections();

        final TreeItem<CustomTableRow> projectTreeItem = new TreeItem<>(new ProjectTableRow(p));
        final ObservableList<TreeItem<CustomTableRow>> collectionTreeItems = projectTreeItem.getChildren();

        // The collection tree items are built from the set as it is at this moment. This method
        // registers no listener on the observable set itself.
        for (final Collection collection : collections) {

            addCollectionSelectedPropertyListener(collection);
            final TreeItem<CustomTableRow> collectionTreeItem = createCollectionTreeItem(collection);
            collectionTreeItems.add(collectionTreeItem);
        }

        return projectTreeItem;
    }

    private void addCollectionSelectedPropertyListener(@Nonnull final Collection collection) {

        // Every selection toggle saves the collection through the Collection overload of
        // persistChanges and posts a filter change.
        collection.selectedProperty().addListener((observable, oldValue, newValue) -> persistCollection(collection));
    }

    private void persistCollection(@Nonnull final Collection collection) {

        projectRepository.persistChanges(collection);
        eventBus.post(new FilteredProjectDataChangedEvent());
    }

    private void setCollections(@Nonnull final Project project) {

        // The repository is queried once per project, and the result replaces whatever collections
        // the project held before.
        final Set<Collection> collections = projectRepository.collectCollections(project);
        project.setCollections(collections);
    }
}
