/*
 * Offers the sequence classification process to the sequences view. A nested argument view fills a
 * check combo box with the classifiers the plugin repository reports. It pre-checks those named in
 * the active species set's tool defaults, or all of them when there are no defaults, and rebuilds
 * that list whenever the repository notifies its listeners. When a task is requested, the checked
 * classifiers are read from the view, nulls are dropped, and the list is handed to a new task from
 * the factory. Selections are saved and restored as "short name (name)" strings by a converter
 * that searches the view's current classifier list.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.classify;

import ch.wsl.batscope4.api.classify.Classifier;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.classifier.classify.tasks.ClassifyProcessTask;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import javax.annotation.Nonnull;

import org.controlsfx.control.CheckComboBox;

/**
 * Implementation of {@link SequenceProcess} for classifying sequences.
 * <ul>
 * <li>Creates {@link ClassifierProcessArgumentView} to parameterize the process.</li>
 * <li>Uses {@link SequenceProcessTaskFactory} to create the process task.</li>
 * </ul>
 */
public final class ClassifyProcess implements SequenceProcess {

    private final ClassifierProcessArgumentView argumentView;
    private final SequenceProcessTaskFactory factory;

    public ClassifyProcess(@Nonnull final SequenceProcessTaskFactory factory,
                           @Nonnull final PluginRepository pluginRepository,
                           @Nonnull final SpeciesSetRepository speciesSetRepository) {
        this.factory = factory;

        // The active species set is used directly, but its tool defaults may be null; in that case
        // defaultClassifiers stays null and the view checks every classifier.
        final SpeciesSet.ToolDefaults toolDefaults = speciesSetRepository.getActiveSpeciesSet().getToolDefaults();
        final List<String> defaultClassifiers = (toolDefaults != null) ? toolDefaults.classifiers : null;

        argumentView = new ClassifierProcessArgumentView(pluginRepository, defaultClassifiers);
    }

    @Override
    public ClassifyProcessTask createSequenceProcessTask() {
        // The selection is read at this moment, so checks changed afterwards in the combo box do
        // not reach the task returned here.
        final ClassifyProcessTask task = factory.newClassifierProcessTask();
        final List<Classifier> selectedClassifiers = argumentView.getSelectedClassifiers()
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        task.setClassifiers(selectedClassifiers);
        return task;
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.CLASSIFY;
    }

    @Override
    public ClassifierProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Classify Sequences";
    }

    /**
     * ClassifierProcessArgumentView
     * <ul>
     * <li>Collect available {@link Classifier} from {@link PluginRepository} and fill into UI combo-box.</li>
     * <li>Provide text-field {@link StringConverter} to parse an display classifier names in combo-box.</li>
     * <li>Select default classifiers if given from species set, otherwise all.</li>
     * </ul>
     */
    private static final class ClassifierProcessArgumentView implements ProcessArgumentView {

        /**
         * An inner class, so its fromString looks up the view's classifiers field and always sees
         * the list from the most recent collection.
         */
        private final ClassifierStringConverter classifierStringConverter = new ClassifierStringConverter();
        private final CheckComboBox<Classifier> methodCheckComboBox = new CheckComboBox<>();
        /**
         * Replaced on every collection; the combo box items are set from this same list, so the
         * converter and the box agree.
         */
        private List<Classifier> classifiers;

        ClassifierProcessArgumentView(@Nonnull final PluginRepository pluginRepository, List<String> defaultClassifiers) {
            collectClassifiers(pluginRepository,defaultClassifiers);
            // Every repository change reloads the items and recomputes the checks from the
            // defaults, so checks made by hand are replaced by the default selection.
            pluginRepository.addListener((o)-> collectClassifiers(pluginRepository,defaultClassifiers));
            methodCheckComboBox.setConverter(classifierStringConverter);
            methodCheckComboBox.setTitle("Select Classifiers");
            methodCheckComboBox.setShowCheckedCount(true);
        }

        private void collectClassifiers(@Nonnull final PluginRepository pluginRepository, List<String> defaultClassifiers) {
            classifiers = pluginRepository.collectClassifiers();
            methodCheckComboBox.getItems().setAll(classifiers);

            if(defaultClassifiers != null){
                methodCheckComboBox.getCheckModel().clearChecks();
                for(String singleClassifier:defaultClassifiers){
                    // Defaults are trimmed and lowercased, while short names are only lowercased;
                    // for example " ABC " matches a classifier whose short name is "abc". If no
                    // default matches, nothing is checked and valid() is false.
                    final String dcsn = singleClassifier.trim().toLowerCase();
                    for(Classifier classifier:classifiers) {
                        final String csn = classifier.getClassifierShortName().toLowerCase();
                        if(dcsn.equals(csn)){
                            methodCheckComboBox.getCheckModel().check(classifier);
                        }
                    }
                }
            }else{
                // Only a null default list checks everything; an empty list takes the branch above
                // and leaves nothing checked.
                methodCheckComboBox.getCheckModel().checkAll();
            }
        }

        @Override
        public boolean hasAlert() {
            return false;
        }

        @Override
        public Alert infoAlert() {
            final Alert info = new Alert(Alert.AlertType.CONFIRMATION);
            info.setTitle("Classifier Process");
            info.setHeaderText("Every already classified sequence will be overridden.");
            info.setContentText("Previous values classification values by the selected classifiers will be overwritten. " +
                                "Classification values by other classificators will be kept. " +
                                "Would you like to continue?");
            return info;
        }

        @Override
        public BooleanBinding valid() {
            // Live binding: true while at least one item is checked, and it changes as the user
            // checks or unchecks.
            return Bindings.isEmpty(methodCheckComboBox.getCheckModel().getCheckedIndices()).not();
        }

        @Override
        public HBox getHBox() {
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            double spacing = 10.;
            hBox.setSpacing(spacing);
            final Label cutterLabel = new Label("Method:");
            // The emptiness test runs each time a box is built, so a box built while no
            // classifiers exist keeps showing the label even if classifiers appear later.
            if(methodCheckComboBox.getItems().isEmpty()){
                final Label tmp = new Label("No classifier available.");
                hBox.getChildren().setAll(new Node[]{cutterLabel, tmp});
            }else {
                hBox.getChildren().setAll(new Node[]{cutterLabel, methodCheckComboBox});
            }
            return hBox;
        }

        @Override
        public void configure(@Nonnull final List<String> processArguments) {
            // With no arguments the current checks, usually the defaults, are kept. Otherwise all
            // checks are cleared and only strings that parse to a classifier in the current list
            // are checked; unknown entries are dropped without notice.
            if(processArguments.size()<1){ return; }
            methodCheckComboBox.getCheckModel().clearChecks();
            processArguments.stream()
                    .map(classifierStringConverter::fromString)
                    .filter(Objects::nonNull)
                    .forEach(classifier->methodCheckComboBox.getCheckModel().check(classifier));
        }

        @Override
        public List<String> getConfiguration() {
            // Inverse of configure: each checked classifier is written in the converter's "short
            // name (name)" form, so the result can later be passed back to configure.
            return Collections.unmodifiableList(methodCheckComboBox.getCheckModel().getCheckedItems()
                    .stream()
                    .map(classifierStringConverter::toString)
                    .collect(Collectors.toList()));
        }

        List<Classifier> getSelectedClassifiers() {
            return Collections.unmodifiableList(methodCheckComboBox.getCheckModel().getCheckedItems());
        }

        /**
         * {@link StringConverter} to parse an display classifier names in combo-box.
         */
        final class ClassifierStringConverter extends StringConverter<Classifier> {

            /**
             * Group 1 is greedy and group 2 excludes ')', so the split happens at the last " ("
             * before a closing ')'. For example, "a (b) (c)" gives short name "a (b)" and name
             * "c".
             */
            private final Pattern parsePattern = Pattern.compile("^(.+) \\(([^)]+)\\)$");

            @Override
            public String toString(@Nonnull final Classifier object) {
                return String.format("%s (%s)",
                                     object.getClassifierShortName(),
                                     object.getName());
            }

            @Override
            public Classifier fromString(@Nonnull final String string) {
                final Matcher matcher = parsePattern.matcher(string);
                if(!matcher.matches()){return null;}

                final String classifierShortName = matcher.group(1);
                final String classifierName = matcher.group(2);

                // Both parts must match exactly and case-sensitively, and the first match wins.
                // The result is null when no classifier in the current list has that pair, for
                // example after a reload removed it.
                final Optional<Classifier> classifierOptional = classifiers.stream()
                        .filter(classifier -> {
                            return classifier.getName().equals(classifierName) &&
                                    classifier.getClassifierShortName().equals(classifierShortName);
                        })
                        .findFirst();
                return classifierOptional.orElse(null);
            }
        }
    }
}
