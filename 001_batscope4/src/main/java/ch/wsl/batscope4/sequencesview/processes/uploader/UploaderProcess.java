/*
 * Offers an upload process whose single argument is the uploader, picked in a combo box filled
 * from the plugin repository's uploaders and refilled whenever the repository signals a change.
 * The combo box selection is bound to selectedUploaderProperty, which createSequenceProcessTask
 * reads to hand the chosen uploader to a task from the factory, and which also drives validity and
 * the saved configuration. The saved configuration is the uploader's name, and configure maps a
 * name back to the matching uploader in the current list. The view reports an alert whenever the
 * credentials configuration shows the user as not registered.
 */
package ch.wsl.batscope4.sequencesview.processes.uploader;

import ch.wsl.batscope4.api.upload.Uploader;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.uploader.tasks.UploaderProcessTask;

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
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import javax.annotation.Nonnull;

/**
 * Uploads sequences with an uploader chosen from those provided by the plugin repository.
 */
public class UploaderProcess implements SequenceProcess {

    private final UploaderProcessArgumentView argumentView;

    private final BatScopeConfigManager batScopeConfigManager;
    private final SequenceProcessTaskFactory factory;
    /**
     * Becomes a read-only mirror of the combo box selection once the argument view binds it;
     * calling set on a bound JavaFX property throws.
     */
    private final ObjectProperty<Uploader> selectedUploaderProperty = new SimpleObjectProperty<>();

    public UploaderProcess(@Nonnull final SequenceProcessTaskFactory factory,
                           @Nonnull final PluginRepository pluginRepository,
                           @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.factory = factory;
        // The view is an inner class that binds selectedUploaderProperty in its constructor, which
        // works because field initialisers run before this constructor body.
        this.argumentView = new UploaderProcessArgumentView(pluginRepository);
        this.batScopeConfigManager = batScopeConfigManager;
    }

    @Override
    public SequenceProcessTask createSequenceProcessTask() {

        final UploaderProcessTask task = factory.newUploaderProcessTask();
        // This can be null when no uploader is available or the selection was cleared; valid()
        // reports that case.
        task.setUploader(selectedUploaderProperty.get());

        return task;
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.UPLOAD;
    }

    @Override
    public ProcessArgumentView getProcessArgumentView() {
        return argumentView;
    }

    @Override
    public String getName() {
        return "Upload to Server";
    }

    /**
     * A non-static inner class, so it can reach selectedUploaderProperty and batScopeConfigManager
     * of the enclosing process.
     */
    private final class UploaderProcessArgumentView implements ProcessArgumentView {

        private final ComboBox<Uploader> methodComboBox = new ComboBox<>();
        private final UploaderStringConverter uploaderStringConverter = new UploaderStringConverter();
        private List<Uploader> uploaders;

        public UploaderProcessArgumentView(@Nonnull final PluginRepository pluginRepository) {
            collectUploaders(pluginRepository);
            // Re-collects on every repository invalidation, which replaces the items and reselects
            // the first uploader, so an earlier choice is dropped.
            pluginRepository.addListener(observable -> collectUploaders(pluginRepository));

            methodComboBox.setConverter(uploaderStringConverter);

            selectedUploaderProperty.bind(methodComboBox.getSelectionModel().selectedItemProperty());
        }

        private void collectUploaders(@Nonnull final PluginRepository pluginRepository) {
            uploaders = new ArrayList<>(2);

            uploaders.addAll(pluginRepository.collectUploaders());

            // A null comparator sorts by the uploaders' natural ordering, and the sort throws
            // ClassCastException if they are not Comparable.
            uploaders.sort(null);

            // fromString searches this list, so name lookups see the same items as the combo box.
            uploaders = Collections.unmodifiableList(uploaders);

            methodComboBox.setItems(FXCollections.observableArrayList(uploaders));

            initMethodSelection();
        }

        private void initMethodSelection() {
            // With no uploaders the box is disabled, shows a prompt and stays unselected, so the
            // bound property stays null and valid() is false.
            if (methodComboBox.getItems().isEmpty()) {
                methodComboBox.setDisable(true);
                methodComboBox.setPromptText("No uploader available");
            } else {
                methodComboBox.setDisable(false);
                methodComboBox.getSelectionModel().selectFirst();
            }
        }

        @Override
        public boolean hasAlert() {
            return !batScopeConfigManager.getCredentialsConfigManager().isUserRegistered();
        }

        @Override
        public Alert infoAlert() {
            final Alert notRegisteredAlert = new Alert(Alert.AlertType.ERROR, "Please register your copy of this " +
                    "software using the splash screen shown at " +
                                                                               "startup.",
                                                 ButtonType.CLOSE);
            notRegisteredAlert.setTitle("Uploader Process");
            notRegisteredAlert.setHeaderText("You must be registered to upload data.");

            return notRegisteredAlert;
        }

        @Override
        public BooleanBinding valid() {
            return selectedUploaderProperty.isNotNull();
        }

        @Override
        public HBox getHBox() {
            final HBox hBox = new HBox();
            hBox.setAlignment(Pos.CENTER_LEFT);
            hBox.setSpacing(10);

            hBox.getChildren().setAll(new Label("Method:"), methodComboBox);

            return hBox;
        }

        @Override
        public void reset() {
            // Clearing first means that with an empty list the selection ends up null instead of
            // keeping an earlier uploader.
            methodComboBox.getSelectionModel().clearSelection();
            initMethodSelection();
        }

        @Override
        public void configure(final List<String> processArguments) {
            // Only the first argument is read; an empty list keeps the current selection.
            if (processArguments.isEmpty()) {
                return;
            }

            // fromString yields null when no uploader has that name, for example a saved name
            // whose plugin is no longer installed.
            methodComboBox.getSelectionModel().select(uploaderStringConverter.fromString(processArguments.get(0)));
        }

        @Override
        public List<String> getConfiguration() {
            // With no selection the converter writes an empty string, so the saved list always has
            // exactly one element.
            return Collections.singletonList(uploaderStringConverter.toString(selectedUploaderProperty.get()));
        }

        private final class UploaderStringConverter extends StringConverter<Uploader> {

            @Override
            public String toString(final Uploader object) {
                // null maps to an empty string, which getConfiguration saves when nothing is
                // selected.
                if (object == null) return "";
                return object.getName();
            }

            @Override
            public Uploader fromString(final String string) {

                // Linear search by exact, case-sensitive name; if two uploaders share a name, the
                // first in sorted order wins.
                final Optional<Uploader> uploaderOptional = uploaders.stream()
                                                                     .filter(uploader -> uploader.getName().equals(string))
                                                                     .findFirst();

                return uploaderOptional.orElse(null);
            }
        }
    }
}
