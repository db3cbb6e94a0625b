/*
 * Shows a three-level tree table of the current call's classifications whose confidence clears the
 * user's display threshold. A change of call or threshold reloads the classifications from the
 * DAO, filters them and groups them by classifier system. TreeFactory then builds the rows, each
 * classifier row's expanded state is restored from a name-keyed cache, and the rows are sorted by
 * confidence, highest first. Fields are assigned before load because initialize, called during
 * loading, registers the listeners and reads the tree table's id. The tree stays empty until the
 * first change fires.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassification;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels.CallLevel;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.config.table.Table;
import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class CallClassifiersVBox extends VBox implements FxmlLoadable {

    private final CallAutoClassificationDao callAutoClassificationDao;
    private final CallProperty callProperty;
    private final TreeItem<CallLevel> classifierRoot = new TreeItem<>();
    private final DoubleProperty confidenceThresholdProperty;
    /**
     * Expanded state per classifier name, kept across calls; entries are added and never removed,
     * and 100 is only the initial capacity.
     */
    private final Map<String, BooleanProperty> expandedStateCache = new HashMap<>(100);
    private final TableConfigsManager tableConfigsManager;
    @FXML
    private TreeTableView<CallLevel> classifiersTreeTableView;
    @FXML
    private TreeTableColumn<CallLevel, Double> confidenceTreeTableColumn;
    @FXML
    private TreeTableColumn<CallLevel, String> nameTreeTableColumn;

    CallClassifiersVBox(@Nonnull final CallProperty callProperty,
                        @Nonnull final TableConfigsManager tableConfigsManager,
                        @Nonnull final UserConfigManager userConfigManager,
                        @Nonnull final CallAutoClassificationDao callAutoClassificationDao,
                        @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.callProperty = callProperty;
        this.tableConfigsManager = tableConfigsManager;
        // Kept as the live property, so both the listener and the filter read the current
        // threshold.
        confidenceThresholdProperty = userConfigManager.confidenceThresholdProperty();

        this.callAutoClassificationDao = callAutoClassificationDao;
        load(fxmlLoaderFactory);
    }

    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getClass());
    }

    @FXML
    private void initialize() {
        listen();

        // The root is an invisible holder; its children, the classifier rows, show as top-level
        // rows.
        classifiersTreeTableView.setShowRoot(false);
        classifiersTreeTableView.setRoot(classifierRoot);
        // Must run after FXML injection, because the table config is looked up by the tree table's
        // fx:id.
        manager(tableConfigsManager);

        confidenceTreeTableColumn.setSortType(TreeTableColumn.SortType.DESCENDING);
        // The sort order is set once here; each rebuild calls sort() to apply it to the new rows.
        classifiersTreeTableView.getSortOrder().setAll(Collections.singleton(confidenceTreeTableColumn));
    }

    private void listen() {
        listenForSelectedCallChange();
        listenForConfidenceThresholdChange();
    }

    private void listenForConfidenceThresholdChange() {
        // Rebuilds for the call held at this moment; with no call selected, a threshold change
        // does nothing.
        confidenceThresholdProperty.addListener((observable, oldValue, newValue) -> {
            Call call = callProperty.value();
            if (call != null) {
                updateClassifierTreeTable(call);
            }
        });
    }

    private void updateClassifierTreeTable(@Nonnull final Call call) {
        setClassifierTreeTable(call);
    }

    private void listenForSelectedCallChange() {
        callProperty.addChangeListener((observable, oldValue, newValue) -> {
            // A change to null leaves the previous call's rows in the table.
            if (newValue != null) {
                updateClassifierTreeTable(newValue);
            }
        });
    }

    private void setClassifierTreeTable(@Nonnull final Call call) {

        nameTreeTableColumn.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getValue().getName()));
        confidenceTreeTableColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(cellData.getValue().getValue().getConfidence()));

        Map<ClassifierSystem, List<CallAutoClassification>> classifierSystemGrouping = loadClassificationsGroupedByClassifierSystem(call);
        List<TreeItem<CallLevel>> level1TreeItems = TreeFactory.createClassifierTree(classifierSystemGrouping);
        // Restores the expanded state on the fresh items before they replace the old rows.
        manageLevel1ExpandedState(level1TreeItems);
        classifierRoot.getChildren().setAll(level1TreeItems);
        classifiersTreeTableView.sort();
    }

    private void manageLevel1ExpandedState(@Nonnull final Iterable<TreeItem<CallLevel>> level1TreeItems) {
        // Example: the user collapses classifier row X, so the bound cache entry for X becomes
        // false. On the next rebuild TreeFactory creates X expanded, setExpanded(false) restores
        // the collapse, and bind then tracks the new X item in place of the old one. Binding first
        // would copy true into the cache and lose the collapse. Systems with the same name share
        // one entry.
        level1TreeItems.forEach(treeItem -> {
            String key = treeItem.getValue().getName();
            if (!expandedStateCache.containsKey(key)) {
                expandedStateCache.put(key, new SimpleBooleanProperty(true));
            }
            // use the same expanded state for all selections
            BooleanProperty expandedState = expandedStateCache.get(key);
            treeItem.setExpanded(expandedState.get());
            expandedState.bind(treeItem.expandedProperty());
        });
    }

    private Map<ClassifierSystem, List<CallAutoClassification>> loadClassificationsGroupedByClassifierSystem(@Nonnull final Call call) {
        List<CallAutoClassification> classifications = callAutoClassificationDao.getAllCallAutoClassifications(call);

        // Read once per rebuild. Classifications not above it are dropped before grouping, so a
        // classifier system with none left gets no row, and no matches give an empty map and an
        // empty tree.
        double threshold = confidenceThresholdProperty.get();
        return classifications.stream()
                .filter(classification -> classification.isConfidenceAboveDisplayThreshold(threshold))
                .collect(Collectors.groupingBy(CallAutoClassification::getClassifierSystem));
    }

    private void manager(@Nonnull final TableConfigsManager manager) {
        String tableName = classifiersTreeTableView.getId();

        TableConfigManager tableConfigManager = manager.getTableConfigManager(tableName);
        tableConfigManager.manage(new CallStatisticsTable());
    }

    /**
     * Adapter that hands the tree table's columns to TableConfigManager through the Table
     * interface.
     */
    private final class CallStatisticsTable implements Table {

        @Override
        public ObservableList<? extends TableColumnBase<?, ?>> getColumns() {
            return classifiersTreeTableView.getColumns();
        }
    }
}
