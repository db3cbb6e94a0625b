/*
 * Offers inspection as a sequence process. An inner argument view lets the user pick an inspector
 * plugin and a high pass frequency, and createSequenceProcessTask copies both into a new
 * InspectorProcessTask. Both choices travel through selectedInspectorProperty and
 * highPassFilterProperty, which are bound to the combo boxes' selections, so the process reads
 * what the UI currently shows. The inspector list is reloaded whenever the PluginRepository
 * notifies its listeners. configure and getConfiguration turn the choices into and from a string
 * list of the form [inspector name, "Highpass <Hz>"].
 */
package ch.wsl.batscope4.sequencesview.processes.inspector;

import ch.wsl.batscope4.api.inspect.Inspector;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.inspector.tasks.InspectorProcessTask;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import javax.annotation.Nonnull;

public final class InspectorProcess implements SequenceProcess {
    
    private final InspectorProcessArgumentView argumentView;
    private final SequenceProcessTaskFactory factory;
    private final ObjectProperty<Inspector> selectedInspectorProperty;
    private final SimpleIntegerProperty highPassFilterProperty;
    /**
     * Inspector name taken from the active species set's tool defaults, or null when it has none.
     * initMethodSelection prefers it over the first entry.
     */
    private final String defaultInspector;
    
    InspectorProcess(@Nonnull final SequenceProcessTaskFactory factory,
                     @Nonnull final PluginRepository pluginRepository,
                     @Nonnull final SpeciesSetRepository speciesSetRepository) {
        // Both properties are created before the argument view, because its constructor binds them
        // and reads defaultInspector during the first selection.
        this.selectedInspectorProperty = new SimpleObjectProperty<>();
        this.highPassFilterProperty = new SimpleIntegerProperty();
        this.factory = factory;
        final SpeciesSet.ToolDefaults toolDefaults = speciesSetRepository.getActiveSpeciesSet().getToolDefaults();
        this.defaultInspector = toolDefaults != null ? toolDefaults.inspector : null;
        this.argumentView = new InspectorProcessArgumentView(pluginRepository);
    }
    
    @Nonnull
    @Override
    public InspectorProcessTask createSequenceProcessTask() {
        // Values are read when the task is created, so later changes in the view don't reach a
        // task that already exists.
        final InspectorProcessTask task = factory.newInspectorProcessTask();
        task.setInspector(selectedInspectorProperty.get());
        task.setHighPassFilter(highPassFilterProperty.get());
        return task;
    }
    
    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.INSPECT;
    }
    
    @Override
    public InspectorProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }
    
    @Override
    public String getName() {
        return "Inspect Features";
    }
    
    private final class InspectorProcessArgumentView implements ProcessArgumentView {
        
        private final InspectorStringConverter inspectorStringConverter;
        private final ComboBox<Inspector> methodComboBox;
        private List<Inspector> inspectors;
        private ComboBox<Integer> highPassComboBox = new ComboBox<>();
        /**
         * Frequency in Hz that rebuildHighPassComboBox selects and configure updates. The default
         * 0 selects the disabled entry.
         */
        private Integer useHighPassFrequency = 0;
        
        /**
         * Frequencies in Hz, which the converter shows as kHz. configure appends any value not
         * already present to the end, so the array isn't kept sorted.
         */
        private Integer [] highPassFilterValues = {
            0, // "Disabled"
            5000,
            7500,
            10000,
            13000,
            17000,
            22000,
            27000,
            33000,
            40000
        };
        
        InspectorProcessArgumentView(@Nonnull final PluginRepository pluginRepository) {
            inspectorStringConverter = new InspectorStringConverter();
            methodComboBox = new ComboBox<>();

            collectInspectors(pluginRepository);
            // Each repository change reloads the list, replaces the items and reruns the default
            // selection, so the user's earlier pick is replaced.
            pluginRepository.addListener(observable -> collectInspectors(pluginRepository));
            
            methodComboBox.setConverter(inspectorStringConverter);
            // The binding keeps selectedInspectorProperty null whenever nothing is selected, which
            // is what valid() tests.
            selectedInspectorProperty.bind(methodComboBox.getSelectionModel().selectedItemProperty());
            
            rebuildHighPassComboBox();
        }

        private void collectInspectors(@Nonnull final PluginRepository pluginRepository) {
            inspectors = loadInspectors(pluginRepository);
            methodComboBox.setItems(FXCollections.observableArrayList(inspectors));
            initMethodSelection();
        }
        
        /**
         * Creates a new high pass combo box from the current filter values, binds the
         * high pass filter property to its selection and selects the frequency in use.
         */
        private void rebuildHighPassComboBox() {
            ComboBox<Integer> better = new ComboBox<Integer>();
            
            // bind replaces the binding to any earlier box, so the property follows only the
            // newest one. getHBox places the current box, but an HBox built earlier keeps the old
            // one.
            highPassFilterProperty.bind(better.getSelectionModel().selectedItemProperty());
            highPassComboBox = better;
            
            highPassComboBox.setConverter(new StringConverter<Integer>() {
                @Override
                public String toString(Integer freq) {
                    // Example: 7500 becomes "7.5 kHz" and 0 becomes "0.0 kHz".
                    return String.format("%.1f kHz", ((float)freq / 1000.0));
                }

                @Override
                public Integer fromString(String s) {
                    // Strips the four characters " kHz" that toString appends: "7.5 kHz" gives
                    // 7.5, and times 1000 that is 7500.
                    String freq = s.substring(0, s.length() - 4);
                    return (int) (Float.parseFloat(freq) * 1000.0);
                }
            });
            
            
            highPassComboBox.setItems(
                FXCollections.observableList(Arrays.asList(highPassFilterValues))
            );
            // useHighPassFrequency is an Integer, so the select(T) overload is chosen and the item
            // equal to the value is selected, not an index. For example, 5000 selects the 5.0 kHz
            // entry.
            highPassComboBox.getSelectionModel().select(useHighPassFrequency);
        }

        private void initMethodSelection() {
            // With no inspectors the box is disabled and nothing is selected, so valid() stays
            // false.
            if (methodComboBox.getItems().isEmpty()) {
                methodComboBox.setDisable(true);
                methodComboBox.setPromptText("No inspector available");
            } else {
                methodComboBox.setDisable(false);
                // The name must match exactly. If the default isn't in the list, the first
                // inspector after sorting is taken.
                if (defaultInspector != null) {
                    for (Inspector inspector : methodComboBox.getItems()) {
                        if (inspector.getName().equals(defaultInspector)) {
                            methodComboBox.getSelectionModel().select(inspector);
                            return;
                        }
                    }
                }
                methodComboBox.getSelectionModel().selectFirst();
            }
        }
        
        private List<Inspector> loadInspectors(@Nonnull final PluginRepository pluginRepository) {
            final List<Inspector> tmp = new ArrayList<>(2);
            tmp.addAll(pluginRepository.collectInspectors());
            // Sorted by Inspector's natural ordering, so selectFirst falls back to the lowest
            // inspector in that ordering.
            Collections.sort(tmp);
            return Collections.unmodifiableList(tmp);
        }
        
        @Override
        public boolean hasAlert() {
            return false;
        }
        
        @Override
        public Alert infoAlert() {
            final Alert info = new Alert(Alert.AlertType.CONFIRMATION);
            info.setTitle("Inspector Process");
            info.setHeaderText("Every already inspected sequence will be overridden.");
            info.setContentText("Furthermore, every previously by an inspector produced spectrogram/wave file will be deleted. Would you like to continue?");
            return info;
        }
        
        @Override
        public BooleanBinding valid() {
            // True only while methodComboBox has a selected inspector, through the binding made in
            // the constructor.
            return selectedInspectorProperty.isNotNull();
        }
        
        @Override
        public HBox getHBox() {
            HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            hBox.setSpacing(10.0);
            hBox.getChildren().setAll(
                new Label("Method:"),
                methodComboBox,
                new Label("High pass filter:"),
                highPassComboBox
            );
            return hBox;
        }
        
        @Override
        public void reset() {
            // Drops the user's choice and reapplies the species set default or the first
            // inspector. The high pass selection is left as it is.
            methodComboBox.getSelectionModel().clearSelection();
            initMethodSelection();
        }

        @Override
        public void configure(@Nonnull final List<String> processArguments) {
            // Expects the list that getConfiguration writes, e.g. ["Name", "Highpass 7500"].
            // Missing entries leave the current choices untouched.
            if (processArguments.size() < 1) {
                return;
            }
            
            // An unknown name makes fromString return null, and that null is passed to select.
            methodComboBox.getSelectionModel().select(inspectorStringConverter.fromString(processArguments.get(0)));
            
            if (processArguments.size() < 2) {
                return;
            }
            
            String[] filterArguments = processArguments.get(1).trim().split("\\s+"); // splits by all whitespace characters
            
            // first argument is the filter name, second is the arg
            if (filterArguments.length != 2) {
                return;
            }
            
            // Any first token containing "high" in any case is accepted, e.g. "Highpass". The
            // earlier length check needs exactly two tokens, so "Highpass 7.5 kHz", with a space
            // before the unit, is ignored.
            if (!filterArguments[0].toLowerCase().contains("high")) {
                return;
            } 
            
            String frequencyValue = filterArguments[1];
            int frequencyMultiplier = 1;
            
            // Example: "7.5kHz" loses its suffix and is multiplied by 1000, giving 7500, while a
            // bare "7500" keeps multiplier 1. A non-numeric value makes parseFloat throw
            // NumberFormatException out of configure.
            if (frequencyValue.contains("kHz")) {
                frequencyValue = frequencyValue.replace("kHz", "");
                frequencyMultiplier = 1000;
            } 
            
            int value = (int)(frequencyMultiplier * Float.parseFloat(frequencyValue));
            
            // Accepts 0 through 9,999,999 Hz. Anything outside that range leaves the current
            // filter unchanged.
            if (value <= -1 || value >= 10000000) {
                return;
            }
            
            for (Integer predefined : highPassComboBox.getItems()) {
                // predefined is unboxed, so this compares numbers, not Integer identity.
                if (predefined == value) {
                    this.useHighPassFrequency = value;
                    rebuildHighPassComboBox();
                    return;
                }
            }
            
            // if it's not defined, add it as a custom filter value
            Integer[] expanded = new Integer[highPassFilterValues.length + 1];
            // Appends the custom value, e.g. 12000, to the end of the list, then selects it
            // through the rebuild.
            System.arraycopy(highPassFilterValues, 0, expanded, 0, highPassFilterValues.length);
            expanded[expanded.length - 1] = value;
            highPassFilterValues = expanded;
            this.useHighPassFrequency = value;
            rebuildHighPassComboBox();
        }
        
        @Override
        public List<String> getConfiguration() {
            final List<String> config = new ArrayList<>(2);
            // When no inspector is selected, the converter's null check turns it into an empty
            // string.
            config.add(inspectorStringConverter.toString(selectedInspectorProperty.get()));
            // Writes the value in Hz with no unit, e.g. "Highpass 0" when disabled, which
            // configure reads back with multiplier 1.
            config.add("Highpass " + highPassFilterProperty.get());
            return config;
        }
        
        private final class InspectorStringConverter extends StringConverter<Inspector> {
            @Override
            public String toString(@Nonnull final Inspector object) {
                if (object == null) return "";
                return object.getName();
            }
            @Override
            public Inspector fromString(@Nonnull final String string) {
                Optional<Inspector> inspectorOptional;
                // Returns the first inspector in the current list whose name matches exactly, or
                // null when none does.
                inspectorOptional = inspectors.stream().filter(inspector -> inspector.getName().equals(string)).findFirst();
                return inspectorOptional.orElse(null);
            }
        }
    }
}
