/*
 * Base controller for stages that hold a filter and a list of processes. On FXML initialize it
 * inserts the filter pane and binds the process list view to the stage's process list through a
 * synchronized list, so adds, removals and reorders in the view reach the model. It also builds
 * the load-filter menu as a tree from the repository's slash-separated paths. Filter edits reach
 * the stage model by two routes: a picked saved filter is written directly, and pane edits arrive
 * as bus events that are accepted only from this controller's own pane.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterChangedEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.view.FilterPane;
import ch.wsl.batscope4.lib.processes.view.Process;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.DisableSelectionModel;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.ProcessListCell;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.SynchronizedObservableListBuilder;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.filter.CustomProcessFilterChangedEvent;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.ProcessViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.ProcessViewControllerFactory;

import com.google.common.eventbus.Subscribe;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

import javax.annotation.Nonnull;

public abstract class ProcessStageViewController extends StageViewController {

    private final ProcessViewControllerFactory controllerFactory;
    private final FilterPane filterPane;
    private final FilterRepository filterRepository;
    @FXML
    private MenuButton loadFilterButton;
    @FXML
    private ListView<ProcessViewController> processesListView;

    public ProcessStageViewController(@Nonnull final FilterPane filterPane,
                                      @Nonnull final FilterRepository filterRepository,
                                      @Nonnull final ProcessViewControllerFactory controllerFactory,
                                      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(fxmlLoaderFactory);
        this.controllerFactory = controllerFactory;
        this.filterPane = filterPane;
        this.filterRepository = filterRepository;
    }

    @Override
    protected final Class<?> getFxmlClassToLoad() {
        // Returns this abstract class rather than getClass(), so every subclass hands the base the
        // same class for FXML loading.
        return ProcessStageViewController.class;
    }

    @Override
    @FXML
    protected void initialize() {
        // The base setup runs first. The filter pane is then inserted at index 2 of the children,
        // which needs at least two children to exist already.
        super.initialize();
        initFilterPane();
        initProcessListView();
        refreshSavedFilters();
        // The button is disabled only while the menu has no entries, which happens when the
        // repository lists no paths.
        loadFilterButton.disableProperty().bind(Bindings.isEmpty(loadFilterButton.getItems()));
    }

    private void refreshSavedFilters() {
        final var root = new Menu();
        filterRepository.getPaths().forEach(filterPath -> {
            // The text after the last slash becomes the item label, and the text before it becomes
            // the submenu path: "a/b/c" gives label "c" under path "a/b", while "x" gives label
            // "x" with a null path, placing it at the top level.
            final var filterName =
                    filterPath.indexOf('/') >= 0 ? filterPath.substring(filterPath.lastIndexOf('/') + 1) : filterPath;
            final var parentPath = filterPath.indexOf('/') >= 0 ? filterPath.substring(0, filterPath.lastIndexOf('/')) : null;

            final var menuItem = new MenuItem(filterName);
            // The filter is fetched from the repository by path each time the item is clicked, not
            // when the menu is built.
            menuItem.setOnAction(event -> load(filterRepository.getFilter(filterPath)));
            final var items = makeMenu(root, parentPath).getItems();
            items.add(menuItem);
            // Submenus come before plain items, and within each group entries are ordered by
            // case-sensitive text comparison; re-sorting after each add keeps that order as paths
            // arrive.
            items.sort((a, b) -> {
                //Menus come first
                if (a instanceof Menu ^ b instanceof Menu) {
                    return a instanceof Menu ? -1 : 1;
                }
                return a.getText().compareTo(b.getText());
            });
        });

        // The root Menu serves only as a container while the tree is built; its top-level entries
        // become the button's items.
        loadFilterButton.getItems().setAll(root.getItems());
    }

    private Menu makeMenu(Menu root, String path) {
        // A null or empty path selects the current menu, so "/x" (parent "") lands at the top
        // level just like "x".
        if (path == null || path.isEmpty()) return root;

        final var name = path.indexOf('/') >= 0 ? path.substring(0, path.indexOf('/')) : path;
        final var restPath = path.indexOf('/') >= 0 ? path.substring(path.indexOf('/') + 1) : null;
        Menu menu = null;
        // Reuses an existing submenu with the same text, so paths sharing a prefix such as "a/b"
        // and "a/c" share one submenu "a".
        for (MenuItem item : root.getItems()) {
            if (item instanceof Menu && item.getText().equals(name)) {
                menu = (Menu) item;
            }
        }
        if (menu == null) {
            menu = new Menu(name);
            root.getItems().add(menu);

            //Sort
            root.getItems().sort((a, b) -> {
                //Menus come first
                if (a instanceof Menu ^ b instanceof Menu) {
                    return a instanceof Menu ? -1 : 1;
                }
                return a.getText().compareTo(b.getText());
            });
        }

        // Recurses on the text after the first slash: "a/b" finds or creates "a" under root, then
        // "b" under "a", and returns "b".
        return makeMenu(menu, restPath);
    }

    private void load(@Nonnull final Filter loadedFilter) {
        // The loaded filter is rebased onto the pane's entity before it is shown, then stored in
        // the stage model directly rather than through a bus event.
        loadedFilter.rebase(filterPane.getEntity());
        filterPane.setFilter(loadedFilter);
        getCustomProcessStage().setFilter(loadedFilter);
    }

    private void initProcessListView() {
        processesListView.setCellFactory(ProcessListCell::new);
        // The view holds one ProcessViewController per model process, each given the stage. The
        // reverse mapper reads the controller's process, so edits to the view write that process
        // back into the stage's list.
        processesListView.setItems(new SynchronizedObservableListBuilder<Process, ProcessViewController>(
                getCustomProcessStage().getProcesses())
                .buildSynchronizedList(process ->
                        controllerFactory.newProcessViewController(process, getCustomProcessStage()),
                        ProcessViewController::getProcess));
        processesListView.setSelectionModel(new DisableSelectionModel<>());
        // The list height follows the item count: 3 processes give 3 × 50 + 55 = 205.
        processesListView.setFixedCellSize(50);
        processesListView.prefHeightProperty()
                .bind(Bindings.size(processesListView.getItems())
                        .multiply(processesListView.fixedCellSizeProperty()).add(55));
    }

    private void initFilterPane() {
        final var filter = getCustomProcessStage().getFilter();
        // A stage without a filter leaves the pane with the filter it already has.
        if (filter != null) {
            filterPane.setFilter(filter);
        }
        getChildren().add(2, filterPane);
    }

    private CustomProcessStage getCustomProcessStage() {
        return (CustomProcessStage) getCustomStage();
    }

    @Subscribe
    public final void recordCustomProcessFilterChangedEvent(@Nonnull final CustomProcessFilterChangedEvent event) {
        // Every stage controller on the shared filter bus receives every such event; the identity
        // check keeps only events raised by this controller's own pane.
        if (event.getCustomProcessFilterPane() == filterPane) {
            setFilter(event);
        }
    }

    private void setFilter(@Nonnull final FilterChangedEvent event) {
        final var filter = event.getFilter();
        getCustomProcessStage().setFilter(filter);
    }

    @FXML
    protected void addProcessAction() {
        // Adds a controller with no process yet; through the synchronized list the stage's process
        // list receives whatever getProcess returns at that moment.
        processesListView.getItems().add(controllerFactory.newProcessViewController(null, getCustomProcessStage()));
    }

}
