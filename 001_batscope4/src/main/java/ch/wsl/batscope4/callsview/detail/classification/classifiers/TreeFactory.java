/*
 * Builds the rows of the classifier tree table from classifications grouped by classifier system,
 * with createClassifierTree as the only entry point. Each classifier system gives one level-1 row.
 * Under it, each auto classification gives a level-2 row with its taxon and confidence, and each
 * raw classification under that gives a level-3 row with its call type and confidence. For
 * example, {A: [c1, c2]}, where c1 holds three raw classifications, yields one row A with two
 * children, the first of which has three children.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers;

import ch.wsl.batscope4.callsview.call.classification.CallAutoClassification;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassification;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels.CallLevel;
import ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels.Level;
import ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels.RawLevel;
import ch.wsl.batscope4.callsview.detail.classification.classifiers.treetable.levels.TaxonLevel;
import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.control.TreeItem;

import javax.annotation.Nonnull;

final class TreeFactory {

    /**
     * Private constructor: only the static factory methods are used.
     */
    private TreeFactory() {

    }

    private static TreeItem<CallLevel> createLevel3TreeItem(final CallRawClassification rawClassification) {
        CallLevel level3 = new RawLevel(rawClassification.getCallType(), rawClassification.getConfidence());
        return new TreeItem<>(level3);
    }

    /**
     * Level-1 rows come in the map's entry iteration order, which the caller's sort then replaces;
     * an empty map gives an empty list.
     */
    static List<TreeItem<CallLevel>> createClassifierTree(@Nonnull final Map<ClassifierSystem, List<CallAutoClassification>> classifierSystemGrouping) {
        Set<Map.Entry<ClassifierSystem, List<CallAutoClassification>>> entries = classifierSystemGrouping.entrySet();
        return createLevel1TreeItems(entries);
    }

    private static List<TreeItem<CallLevel>> createLevel1TreeItems(@Nonnull final Collection<Map.Entry<ClassifierSystem,
            List<CallAutoClassification>>> entries) {
        // Presized to the number of classifier systems, since each entry yields exactly one row.
        List<TreeItem<CallLevel>> level1TreeItems = new ArrayList<>(entries.size());
        for (Map.Entry<ClassifierSystem, List<CallAutoClassification>> entry : entries) {
            TreeItem<CallLevel> level1TreeItem = createLevel1TreeItem(entry.getKey());
            List<TreeItem<CallLevel>> level2TreeItems = createLevel2TreeItems(entry.getValue());
            // The level-2 rows are attached as children before the parent joins the result list.
            level1TreeItem.getChildren().setAll(level2TreeItems);
            level1TreeItems.add(level1TreeItem);
        }
        return level1TreeItems;
    }

    private static TreeItem<CallLevel> createLevel1TreeItem(@Nonnull final ClassifierSystem classifier) {
        CallLevel level1 = new Level(classifier.getClassifierName());
        TreeItem<CallLevel> treeItem = new TreeItem<>(level1);
        // Level-1 rows start expanded; level-2 and level-3 rows keep TreeItem's default,
        // collapsed.
        treeItem.setExpanded(true);
        return treeItem;
    }

    private static List<TreeItem<CallLevel>> createLevel2TreeItems(@Nonnull final Collection<CallAutoClassification> callAutoClassifications) {

        List<TreeItem<CallLevel>> level2TreeItems = new ArrayList<>(callAutoClassifications.size());
        for (CallAutoClassification classification : callAutoClassifications) {
            TreeItem<CallLevel> level2TreeItem = createLevel2TreeItem(classification);
            List<TreeItem<CallLevel>> level3TreeItems = createLevel3TreeItems(classification.getCallRawClassifications());
            level2TreeItem.getChildren().setAll(level3TreeItems);
            level2TreeItems.add(level2TreeItem);
        }
        return level2TreeItems;
    }

    private static TreeItem<CallLevel> createLevel2TreeItem(final CallAutoClassification classification) {
        Taxon taxon = classification.getTaxon();
        // The row label comes from the taxon's classifier name, while the confidence is the
        // classification's own, not the taxon's.
        CallLevel level2 = new TaxonLevel(taxon.getClassifierName(), classification.getConfidence());
        return new TreeItem<>(level2);
    }

    private static List<TreeItem<CallLevel>> createLevel3TreeItems(
            @Nonnull final Collection<CallRawClassification> callRawClassifications) {
        // Each raw classification maps to one leaf row, and the supplier presizes the ArrayList to
        // the input size; an empty collection gives a row with no children.
        return callRawClassifications.stream()
                .map(TreeFactory::createLevel3TreeItem)
                .collect(Collectors.toCollection(() -> new ArrayList<>(callRawClassifications.size())));
    }

}
