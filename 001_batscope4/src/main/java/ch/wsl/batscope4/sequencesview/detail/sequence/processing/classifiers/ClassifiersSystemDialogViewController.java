/*
 * Fills a property sheet with one category per classifier system, each category holding that
 * system's parameters as read-only items.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.classifiers;

import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.fxml.FXML;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;

/**
 * FXML controller class for the {@link ClassifiersSystemDialogView}.
 */
public final class ClassifiersSystemDialogViewController {

    @FXML
    private PropertySheet classifierSystemPropertySheet;

    /**
     * Sets the view model.
     *
     * @param classifierSystems the view model ({@link ClassifierSystem}s).
     */
    public void setViewModel(@Nonnull final Iterable<ClassifierSystem> classifierSystems) {
        // Category mode groups items by the category string built below, and hiding the switcher
        // keeps the user in that grouping.
        classifierSystemPropertySheet.setMode(PropertySheet.Mode.CATEGORY);
        classifierSystemPropertySheet.setModeSwitcherVisible(false);

        for (final ClassifierSystem classifierSystem : classifierSystems) {
            final String name = classifierSystem.getName();
            final String method = classifierSystem.getClassifierName();
            // For a system named "Night" using classifier "svm" the category is "Night - svm", so
            // systems sharing a name stay apart when their classifiers differ.
            final String category = String.format("%s - %s", name, method);
            final Map<String, String> tmp = new HashMap<String, String>(classifierSystem.getParameters());
            final Set<Map.Entry<String, String>> parameters = tmp.entrySet();
            List<PropertySheet.Item> items = parameters.stream().map(p -> new ClassifierSystemItem(p.getKey(), p.getValue(), category)).collect(Collectors.toList());
            // A system without parameters would add no items and so show no category; the
            // placeholder keeps it listed.
            if (items.isEmpty()) {
                items.add(new ClassifierSystemItem("No parameters", "---", category));
            }
            // Items are appended to what the sheet already holds rather than replacing it.
            classifierSystemPropertySheet.getItems().addAll(items);
        }
    }

}
