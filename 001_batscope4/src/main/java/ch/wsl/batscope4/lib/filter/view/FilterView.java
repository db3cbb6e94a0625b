/*
 * Wraps a FilterPane in a toolbar that compares the filter being edited with the last applied one
 * and enables or disables the apply, restore, clear and save buttons to match. Edits arrive
 * through filterChanged, which either resets the preview count or posts an estimated-count request
 * on the event bus. apply and restore post an apply event built by the subclass. Saved filters
 * from the repository form a nested menu built from slash-separated paths, rebuilt on each
 * RefreshPersistedFiltersEvent. A fixed "Selected" collection block can sit at index 0 of the
 * filter, driven by collectionFilterSelectedProperty.
 */
package ch.wsl.batscope4.lib.filter.view;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterEvent;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshPersistedFiltersEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.FilterOrder;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.persistence.save.SaveFilterDialog;
import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconToggleButton;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public abstract class FilterView extends BorderPane {



    private final FilterPane filterPane;

    private final BooleanProperty collectionFilterSelectedProperty = new SimpleBooleanProperty();
    /**
     * Starts true, so the save button stays disabled until an apply recomputes it.
     */
    private final BooleanProperty hasFilterFixedBlocksOnlyProperty = new SimpleBooleanProperty(true);
    private final Entity entity;

    /**
     * Filter under edit; replaced by filterChanged and restore, and mutated in place by
     * getCurrentFilter, which rewrites its order columns.
     */
    private Filter currentFilter;
    /**
     * Snapshot copy from the last apply or the initial empty filter; hashes are compared against
     * it to decide whether the edited filter is applied.
     */
    private Filter lastAppliedFilter;
    /**
     * Run by filterChanged when the filter matches the applied one, so it must be set before such
     * a call or a NullPointerException follows.
     */
    private Runnable resetPreviewCountRunnable;
    /**
     * Set only by apply and cleared by a collection toggle change or enableOutOfSyncState, so
     * matching hashes alone never count as applied.
     */
    private boolean isSynced;
    /**
     * User-chosen order columns; getCurrentFilter places them ahead of the subclass's default
     * order.
     */
    private final List<FilterOrder> filterOrder = new ArrayList<>();

    private final EventBus eventBus;
    private final FilterRepository filterRepository;
    private final DialogFactory dialogFactory;

    @FXML private FontAwesomeIconButton applyFilterButton;
    @FXML private FontAwesomeIconToggleButton fixFilterToggleButton;
    @FXML private FontAwesomeIconButton clearFilterButton;
    @FXML private FontAwesomeIconButton restoreFilterButton;
    @FXML private FontAwesomeIconButton saveFilterButton;
    @FXML private MenuButton filterMenuButton;

    public FilterView(@Nonnull final FilterPane filterPane,
                      @Nonnull final FilterRepository filterRepository,
                      @Nonnull final EventBus eventBus,
                      @Nonnull final DialogFactory dialogFactory,
                      @Nonnull final SpeciesSetRepository speciesSetRepository,
                      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.eventBus = eventBus;
        // Registering here lets recordRefreshPersistedFiltersEvent receive refresh events for the
        // whole lifetime of the view.
        this.eventBus.register(this);

        this.filterPane = filterPane;
        entity = filterPane.getEntity();

        this.filterRepository = filterRepository;
        this.dialogFactory = dialogFactory;
        // Both references point at the same empty filter, so the first filterChanged compares
        // against an empty snapshot.
        currentFilter = new Filter(entity, new ArrayList<>(), speciesSetRepository);
        lastAppliedFilter = currentFilter;

        // The view is both root and controller of the FXML, so initialize runs inside this load
        // and needs filterPane and filterRepository assigned above.
        FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, FilterView.class);
    }

    @FXML
    private void initialize() {
        ScrollPane filterScrollPane = new ScrollPane(filterPane);
        BorderPane.setMargin(filterScrollPane, new Insets(0, 10, 0, 0));
        // Caps the filter area at 120 pixels tall; taller content scrolls while width tracks the
        // view.
        filterScrollPane.setMaxHeight(120.0);
        filterScrollPane.setFitToWidth(true);
        filterScrollPane.setStyle("-fx-background-color: transparent;");
        setCenter(filterScrollPane);

        listenForCollectionFilterSelectedChange();
        listenForEnter();
        bind();
        refreshSavedFilters();
    }

    private void listenForEnter() {
         // An event filter sees Enter in the capture phase, before child controls of the pane can
         // consume it, so Enter anywhere inside applies the filter.
         filterPane.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
             if (event.getCode()== KeyCode.ENTER) {
                 apply();
             }
         });
    }

    private void refreshSavedFilters() {
        Menu root = new Menu();

        filterRepository.getPaths().forEach(filterPath -> {
            FontAwesomeIconButton delButton = new FontAwesomeIconButton();

            delButton.setGlyphName("TRASH");

            // The release is consumed so the click on the trash icon goes no further than this
            // handler.
            delButton.addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
                event.consume();
                Alert alert = new Alert(Alert.AlertType.CONFIRMATION, "Confirm deletion of:\n\n" + filterPath);
                alert.initOwner(filterMenuButton.getScene().getWindow());
                alert.showAndWait()
                        .ifPresent(button -> {
                            if (button.getButtonData() == ButtonBar.ButtonData.OK_DONE) {

                                // Only the repository entry is removed; the menu is rebuilt when a
                                // RefreshPersistedFiltersEvent arrives.
                                filterRepository.delete(filterPath);
                            }
                        });
            });

            // Splits at the last slash: "a/b/x" gives name "x" and parent "a/b", while "x" gives
            // name "x" and a null parent, which makeMenu maps to the root.
            String filterName = filterPath.indexOf('/')>=0 ? filterPath.substring(filterPath.lastIndexOf('/')+1) : filterPath;
            String parentPath = filterPath.indexOf('/')>=0 ? filterPath.substring(0, filterPath.lastIndexOf('/')) : null;

            MenuItem menuItem = new MenuItem(filterName, delButton);
            menuItem.setMnemonicParsing(false);

            menuItem.setOnAction(event -> load(filterRepository.getFilter(filterPath)));
            List<MenuItem> items = makeMenu(root, parentPath).getItems();
            items.add(menuItem);
            // submenus first, then alphabetical by text
            items.sort((a,b) -> {if(a instanceof  Menu ^ b instanceof  Menu) return a instanceof Menu ? -1 : 1; else return a.getText().compareTo(b.getText());});
        });

        filterMenuButton.getItems().setAll(root.getItems());
    }

    /**
     * Walks the path one segment per recursive call, finding or creating each submenu: for "a/b"
     * it descends into "a" under root, then "b" under "a", and returns "b"; a null or empty path
     * returns root.
     */
    private Menu makeMenu(Menu root, String path) {
        if(path == null || path.isEmpty()){
            return root;
        }
        String name = path.indexOf('/') >= 0 ? path.substring(0, path.indexOf('/')) : path;
        String restPath = path.indexOf('/')>=0 ? path.substring(path.indexOf('/')+1) : null;

        Menu menu = null;
        // If several submenus share a name, the last one found is used.
        for(MenuItem item : root.getItems()){
            if(item instanceof Menu) {
                if (item.getText().equals(name)) {
                    menu = (Menu) item;
                }
            }
        }

        if(menu == null){
            menu = new Menu(name);
            root.getItems().add(menu);
            // Re-sorting after the insert keeps the same submenus-first, alphabetical order as the
            // leaf items.
            root.getItems().sort((a,b) -> {if(a instanceof  Menu ^ b instanceof  Menu) return a instanceof Menu ? -1 : 1; else return a.getText().compareTo(b.getText());});

        }

        return makeMenu(menu, restPath);

    }

    private void load(@Nonnull final Filter loadedFilter) {
        // Rebasing to this view's entity comes first, before fixed blocks are checked.
        loadedFilter.rebase(entity);
        // Makes the leading fixed block match the toggle: added when collections are selected, and
        // a stored one dropped when they are not.
        if (collectionFilterSelectedProperty.get()) {
            prependSelectedCollectionsFilterBlock(loadedFilter);
        } else if (!loadedFilter.getFilterBlocks().isEmpty() && loadedFilter.getFilterBlocks().get(0).isFixed()) {
            loadedFilter.remove(0);
        }

        filterChanged(loadedFilter);

        refreshFilterPane();
    }

    private void bind() {
        // Save is enabled only when apply is disabled, meaning nothing is pending, and the last
        // applied filter has more than fixed blocks.
        saveFilterButton.disableProperty().bind(applyFilterButton.disableProperty().not().or(hasFilterFixedBlocksOnlyProperty));
        filterMenuButton.disableProperty().bind(Bindings.isEmpty(filterMenuButton.getItems()));
    }

    private void listenForCollectionFilterSelectedChange() {
        collectionFilterSelectedProperty.addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                prependSelectedCollectionsFilterBlock(currentFilter);
            } else {
                // Assumes index 0 holds the fixed block added when the toggle was switched on.
                currentFilter.remove(0);
            }
            refreshFilterPane();
            // Marks the result out of sync, so the next apply is not treated as sort-only.
            isSynced = false;
        });
    }

    public final void prependSelectedCollectionsFilterBlock(@Nonnull final Filter filter) {
        // Skipped when the first block is already fixed, so repeated calls never stack duplicate
        // "Selected" blocks.
        if (filter.getFilterBlocks().isEmpty() || !filter.getFilterBlocks().get(0).isFixed()) {
            FilterChain chain = new FilterChain(true);
            chain.addToChain(PropertyFilterOption.newFixedPropertyFilterOption("Selected", Entity.COLLECTION, PropertyFilterType.BOOLEAN, "selected"));
            chain.setCondition(Operator.EQUAL, true, false);
            filter.prepend(new FilterBlock(chain, true));
        }
    }

    public void postDeterminePreviewCountEvent(boolean estimate){
        eventBus.post(createDeterminePreviewCountEvent(estimate));
    }

    public abstract FilterTask createDeterminePreviewCountTask(boolean estimate);
    public abstract FilterEvent createDeterminePreviewCountEvent(boolean estimate);

    public final boolean isFilterApplied() {
        // getCurrentFilter refreshes order columns first, so a changed sort order also counts as
        // not applied.
        return getCurrentFilter().hash().equals(lastAppliedFilter.hash()) && isSynced;
    }

    @FXML
    private void onRestoreFilterAction() {
        restore();
    }

    private void restore(){
        // A copy, so later edits leave the applied snapshot untouched.
        currentFilter = lastAppliedFilter.copy();
        disableApplyFilterState();
        refreshFilterPane();
        // sortOnly is false, so restoring always asks for a full re-filter rather than just a
        // re-sort.
        FilterEvent event = createApplyFilterEvent(false);
        eventBus.post(event);
    }

    public final void refreshFilterPane() {
        filterPane.setFilter(currentFilter);
    }

    protected abstract  FilterEvent createApplyFilterEvent(boolean sortOnly);

    public final void disableApplyFilterState() {
        disableApplyFilterButton();
        disableRestoreFilterButton();
        handleClearFilterButtonState();
    }

    private void handleClearFilterButtonState() {
        // Clear stays disabled when nothing but a fixed block, or nothing at all, could be
        // removed.
        if (currentFilter.isEmpty()) {
            disableClearFilterButton();
        } else if (currentFilter.hasFixedBlockOnly()) {
            disableClearFilterButton();
        } else {
            enableClearFilterButton();
        }
    }

    private void enableClearFilterButton() {
        clearFilterButton.setDisable(false);
    }

    private void disableClearFilterButton() {
        clearFilterButton.setDisable(true);
    }

    private void disableApplyFilterButton() {
        applyFilterButton.setDisable(true);
    }

    private void disableRestoreFilterButton() {
        restoreFilterButton.setDisable(true);
    }

    @FXML
    private void onClearFilterAction() {
        disableClearFilterButton();
        filterPane.removeFilterBlockPanes(true);
    }

    @FXML
    private void onApplyFilterAction() {
        apply();
    }

    public final void apply() {
        // The local shadows the field; this copy becomes the new snapshot, keeping it apart from
        // further edits.
        Filter currentFilter = getCurrentFilter().copy();
        // Sort-only when only the order changed since a synced apply: for example, reordering a
        // column leaves hashNoOrder equal while hash differs.
        boolean sortOnly = lastAppliedFilter.hashNoOrder().equals(currentFilter.hashNoOrder()) && isSynced;
        lastAppliedFilter = currentFilter;
        isSynced = true;
        disableApplyFilterButton();
        disableRestoreFilterButton();
        updateHasFilterFixedBlocksOnlyProperty();
        FilterEvent event = createApplyFilterEvent(sortOnly);
        eventBus.post(event);
    }

    private void updateHasFilterFixedBlocksOnlyProperty() {
        // Reads the field, which getCurrentFilter returned itself, so it reflects the filter just
        // applied.
        hasFilterFixedBlocksOnlyProperty.set(currentFilter.hasFixedBlockOnly());
    }

    @FXML
    private void saveFilterAction() {
        SaveFilterDialog dialog = dialogFactory.newSaveFilterDialog();
        dialog.open();
    }

    private void enableApplyFilterState() {
        applyFilterButton.setDisable(false);
        restoreFilterButton.setDisable(false);
        handleClearFilterButtonState();
    }

    /**
     * Unlike enableApplyFilterState, this leaves the restore button's state as it is.
     */
    public final void enableOutOfSyncState() {
        isSynced = false;
        applyFilterButton.setDisable(false);
        handleClearFilterButtonState();
    }

    public final boolean isFilterEmpty() {
        return currentFilter.isEmpty();
    }

    public final boolean isSynced() {
        return isSynced;
    }

    public final boolean hasFilterFixedBlockOnly() {
        return currentFilter.hasFixedBlockOnly();
    }

    public final BooleanProperty collectionFilterSelectedProperty() {
        return collectionFilterSelectedProperty;
    }

    public final boolean isFixFilterSelected() {
        return fixFilterToggleButton.isSelected();
    }

    public final void setFixFilterSelected(final boolean isFixFilterSelected) {
        fixFilterToggleButton.setSelected(isFixFilterSelected);
    }

    public final Filter getCurrentFilter() {
        // Rebuilt on each call with user columns first and defaults after, so defaults never
        // accumulate across calls.
        List<FilterOrder> fo = new ArrayList<>(filterOrder);
        fo.addAll(getDefaultFilterOrder());
        currentFilter.setOrderColumns(fo);
        return currentFilter;
    }

    public final void setCurrentFilter(@Nonnull final Filter filter) {
        load(filter);
    }

    public final void setFilterOrder(@Nonnull final List<FilterOrder> filterOrder) {
        this.filterOrder.clear();
        this.filterOrder.addAll(filterOrder);
    }

    protected abstract List<FilterOrder> getDefaultFilterOrder();

    @Subscribe
    public final void recordRefreshPersistedFiltersEvent(@Nonnull final RefreshPersistedFiltersEvent event) {
        refreshSavedFilters();
    }

    public final void setResetPreviewCountRunnable(@Nonnull final Runnable resetPreviewCountRunnable) {
        this.resetPreviewCountRunnable = resetPreviewCountRunnable;
    }

    public final void filterChanged(@Nonnull final Filter filter) {
        currentFilter = filter;
        // When edits land back on the applied filter, buttons go disabled and the count resets;
        // otherwise an estimated preview count is requested.
        if (isFilterApplied()) {
            disableApplyFilterState();
            resetPreviewCountRunnable.run();
        } else {
            enableApplyFilterState();
            postDeterminePreviewCountEvent(true);
        }
    }
}
