/*
 * Sequence process that cuts sequences into calls using a cutter the user picks. Its argument view
 * fills a combo box with the plugin repository's cutters, sorted, and preselects the species set's
 * default cutter when one matches by name. A binding makes the combo box selection drive
 * selectedCutterProperty. When a task is requested, the selected cutter is handed to a new cutter
 * process task from the factory. The view also converts the selection into a one-element argument
 * list and back, by cutter name.
 */
package ch.wsl.batscope4.sequencesview.processes.cutter;

import ch.wsl.batscope4.api.cut.Cutter;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.cutter.tasks.CutterProcessTask;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import javax.annotation.Nonnull;

public final class CutterProcess implements SequenceProcess {

    private final CutterProcessArgumentView argumentView;
    private final SequenceProcessTaskFactory factory;
    /**
     * Bound to the combo box selection in the view's constructor, so it follows the selection
     * rather than being set directly. It is null while nothing is selected.
     */
    private final ObjectProperty<Cutter> selectedCutterProperty = new SimpleObjectProperty<>();
    private final String defaultCutter;

    public CutterProcess(@Nonnull final SequenceProcessTaskFactory factory, @Nonnull final PluginRepository pluginRepository, @Nonnull final SpeciesSetRepository speciesSetRepository) {
        this.factory = factory;
        final SpeciesSet.ToolDefaults toolDefaults = speciesSetRepository.getActiveSpeciesSet().getToolDefaults();
        // Null when the active species set has no tool defaults, in which case the view keeps the
        // first cutter.
        defaultCutter = toolDefaults != null ? toolDefaults.cutter : null;
        // Must come after defaultCutter is assigned, because the view's constructor already
        // performs the first selection, and that selection reads defaultCutter.
        argumentView = new CutterProcessArgumentView(pluginRepository);
    }

    @Override
    public CutterProcessTask createSequenceProcessTask() {
        final CutterProcessTask task = factory.newCutterProcessTask();
        // The cutter is null if nothing is selected, and the view's valid() binding reports that
        // case.
        task.setCutter(selectedCutterProperty.get());
        return task;
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.CUT;
    }

    @Override
    public CutterProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Cut into Calls";
    }

    private final class CutterProcessArgumentView implements ProcessArgumentView {

        private final CutterStringConverter cutterStringConverter = new CutterStringConverter();
        private final ComboBox<Cutter> methodComboBox = new ComboBox<>();
        /**
         * Replaced as a whole on each reload, and the string converter searches this list.
         */
        private List<Cutter> cutters;

        CutterProcessArgumentView(@Nonnull final PluginRepository pluginRepository) {
            collectCutters(pluginRepository);
            // On any invalidation of the repository, the list is rebuilt and the selection redone,
            // so an earlier choice gives way to the first or default cutter.
            pluginRepository.addListener((observable -> collectCutters(pluginRepository)));
            methodComboBox.setConverter(cutterStringConverter);
            selectedCutterProperty.bind(methodComboBox.getSelectionModel().selectedItemProperty());
        }

        private void collectCutters(@Nonnull final PluginRepository pluginRepository) {
            cutters = loadCutters(pluginRepository);
            methodComboBox.setItems(FXCollections.observableArrayList(cutters));
            initMethodSelection();
        }

        /**
         * With cutters A, B and C and a default of "B", the first item A is selected, then the
         * loop switches to B. If no name matches, A stays. If several cutters share the default
         * name, the last one ends up selected.
         */
        private void initMethodSelection() {
            if (methodComboBox.getItems().isEmpty()) {
                methodComboBox.setDisable(true);
                methodComboBox.setPromptText("No cutter available");
            } else {
                methodComboBox.setDisable(false);
                methodComboBox.getSelectionModel().selectFirst();
                if (defaultCutter != null) {
                    for (Cutter cutter : methodComboBox.getItems()) {
                        if (cutter.getName().equals(defaultCutter)) {
                            methodComboBox.getSelectionModel().select(cutter);
                        }
                    }
                }
            }
        }

        private List<Cutter> loadCutters(@Nonnull final PluginRepository pluginRepository) {
            // Copied into a new list because sorting needs a mutable list. The order follows the
            // natural ordering of Cutter.
            final List<Cutter> tmp = new ArrayList<>(2);
            tmp.addAll(pluginRepository.collectCutters());
            Collections.sort(tmp);
            return Collections.unmodifiableList(tmp);
        }

        @Override
        public boolean hasAlert() {
            return true;
        }

        @Override
        public Alert infoAlert() {
            Alert info = new Alert(Alert.AlertType.CONFIRMATION);
            info.setTitle("Cutter Process");
            info.setHeaderText("Every already cut sequence will be overridden.");
            info.setContentText("Furthermore, every previously by a cutter or inspector produced spectrogram/wav file will be deleted. Would you like to continue?");
            return info;
        }

        @Override
        public BooleanBinding valid() {
            return selectedCutterProperty.isNotNull();
        }

        @Override
        public HBox getHBox() {
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            final double spacing = 10D;
            hBox.setSpacing(spacing);

            final Label cutterLabel = new Label("Method:");

            hBox.getChildren().setAll(cutterLabel, methodComboBox);
            return hBox;
        }

        @Override
        public void reset() {
            // After the selection is cleared, initMethodSelection selects the first cutter, then
            // the default one if it matches, which overrides any earlier user choice.
            methodComboBox.getSelectionModel().clearSelection();
            initMethodSelection();
        }

        @Override
        public void configure(@Nonnull final List<String> processArguments) {
            // Only the first argument, a cutter name, is read. An empty list leaves the selection
            // as it is.
            if (processArguments.size() < 1)
                return;
            methodComboBox.getSelectionModel().select(cutterStringConverter.fromString(processArguments.get(0)));
        }

        @Override
        public List<String> getConfiguration() {
            // Counterpart of configure: a one-element list holding the selected cutter's name.
            return Collections.singletonList(cutterStringConverter.toString(selectedCutterProperty.get()));
        }

        private final class CutterStringConverter extends StringConverter<Cutter> {
            @Override
            public String toString(final Cutter object) {
                // Null is turned into an empty string, so getConfiguration does not fail when
                // nothing is selected.
                if (object == null) return "";
                return object.getName();
            }

            @Override
            public Cutter fromString(final String string) {
                // Searches the current cutters for an exact name and takes the first match. If
                // none matches, the result is null.
                Optional<Cutter> cutterOptional = cutters.stream().filter(c -> c.getName().equals(string)).findFirst();
                return cutterOptional.orElse(null);
            }
        }

    }

}
