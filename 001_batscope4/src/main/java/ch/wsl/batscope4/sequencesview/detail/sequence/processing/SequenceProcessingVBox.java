/*
 * Shows a sequence's processing in a JavaFX panel: which cutter, inspector, classifiers and
 * uploader were used, a coloured status label for each stage, and a button per system that opens a
 * detail dialog. Construction loads the FXML layout with this object passed for both loader
 * arguments, which fills the @FXML fields and runs initialize. initialize binds the system-name
 * labels to the shared SequenceProperty and registers a listener. That listener rebinds the status
 * label styles and texts each time a non-null sequence is set. The info button handlers read the
 * current sequence at click time.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.DisableSelectionModel;
import ch.wsl.batscope4.sequencesview.detail.SequenceBindingsUtil;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.classifiers.ClassifiersSystemDialogView;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemDialogView;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemDialogView;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystemDialogView;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.util.Set;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceProcessingVBox extends VBox implements FxmlLoadable {

    /**
     * Both the label bindings and the info-button handlers read the sequence through this property
     * instead of keeping a sequence of their own.
     */
    private final SequenceProperty sequenceProperty;

    @FXML
    private Button cutterInfoButton;
    @FXML
    private Label cutterLabel;
    @FXML
    private Label cutLabel;

    @FXML
    private Button inspectorInfoButton;
    @FXML
    private Label inspectorLabel;
    @FXML
    private Label inspectedLabel;

    @FXML
    private Button classifiersInfoButton;
    @FXML
    private Label classifiersLabel;
    @FXML
    private Label classifiedLabel;
    @FXML
    private Label verifiedLabel;

    @FXML
    private Button uploaderInfoButton;
    @FXML
    private Label uploaderLabel;
    @FXML
    private Label uploadedLabel;

    @FXML
    private ListView<Void> processingHistoryListView;

    SequenceProcessingVBox(
            @Nonnull final SequenceProperty sequenceProperty,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory
    ) {
        // The property must be assigned before load, because initialize reads it and is called
        // during the FXML load.
        this.sequenceProperty = sequenceProperty;
        this.load(fxmlLoaderFactory);
    }

    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        final FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, this.getClass());
    }

    @FXML
    private void initialize() {
        // History rows are for display only, so selection is switched off.
        processingHistoryListView.setSelectionModel(new DisableSelectionModel<>());
        cutterLabel.textProperty().bind(SequenceBindingsUtil.formattedCutter(sequenceProperty));
        // Each info button is disabled while its label reads ---; the check follows the label
        // text, not the sequence directly.
        cutterInfoButton.disableProperty().bind(cutterLabel.textProperty().isEqualTo("---"));
        inspectorLabel.textProperty().bind(SequenceBindingsUtil.formattedInspector(sequenceProperty));
        inspectorInfoButton.disableProperty().bind(inspectorLabel.textProperty().isEqualTo("---"));
        classifiersLabel.textProperty().bind(SequenceBindingsUtil.formattedClassifiers(sequenceProperty));
        classifiersInfoButton.disableProperty().bind(classifiersLabel.textProperty().isEqualTo("---"));
        uploaderLabel.textProperty().bind(SequenceBindingsUtil.formattedUploader(sequenceProperty));
        uploaderInfoButton.disableProperty().bind(uploaderLabel.textProperty().isEqualTo("---"));

        this.listenForStatusBinding();
    }

    private void listenForStatusBinding() {
        // When the sequence changes to a non-null value, the style properties are bound to fresh
        // bindings for that sequence. bind replaces any earlier binding, so the styles stop
        // following the previous sequence. A null value leaves the last bindings in place.
        sequenceProperty.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                cutLabel.styleProperty().bind(ProcessingHistoryBindingsUtil.cutStyle(newValue));
                inspectedLabel.styleProperty().bind(ProcessingHistoryBindingsUtil.inspectedStyle(newValue));
                classifiedLabel.styleProperty().bind(ProcessingHistoryBindingsUtil.classifiedStyle(newValue));
                // Classified and verified texts are pushed through PlatformUtils.uiBind to the
                // label's setter, not through a property bind.
                PlatformUtils.uiBind(ProcessingHistoryBindingsUtil.modeClassified(newValue), classifiedLabel::setText);
                verifiedLabel.styleProperty().bind(ProcessingHistoryBindingsUtil.verifiedStyle(newValue));
                PlatformUtils.uiBind(ProcessingHistoryBindingsUtil.modeVerified(newValue), verifiedLabel::setText);
                uploadedLabel.styleProperty().bind(ProcessingHistoryBindingsUtil.uploadedStyle(newValue));
            }
        });
    }

    @FXML
    private void onCutterInfoButtonAction() {
        // The dialog is owned by the label's window, so the label must already be in a scene when
        // the button is pressed.
        final CutterSystemDialogView view = new CutterSystemDialogView(cutterLabel.getScene().getWindow());
        final Sequence sequence = sequenceProperty.value();
        final CutterSystem system = sequence.cutterSystem().get();
        view.open(system);
    }

    @FXML
    private void onInspectorInfoButtonAction() {
        final InspectionSystemDialogView view = new InspectionSystemDialogView(inspectorLabel
                .getScene().getWindow());
        final Sequence sequence = sequenceProperty.value();
        final InspectionSystem system = sequence.inspectionSystem().get();
        view.open(system);
    }

    @FXML
    private void onClassifiersInfoButtonAction() {
        // Classifiers are passed to the dialog as a whole set, unlike the single system of each
        // other stage.
        final ClassifiersSystemDialogView view = new ClassifiersSystemDialogView(
                classifiersLabel.getScene().getWindow());
        final Sequence sequence = sequenceProperty.value();
        final Set<ClassifierSystem> classifierSystems = sequence.classifierSystems();
        view.open(classifierSystems);
    }

    @FXML
    private void onUploaderInfoButtonAction() {
        // Like the other handlers, this opens the dialog over this panel's window and looks up the
        // system from the sequence current at click time.
        final UploadSystemDialogView view = new UploadSystemDialogView(uploaderLabel.getScene().getWindow());
        final Sequence sequence = sequenceProperty.value();
        final UploadSystem system = sequence.uploadSystem().get();
        view.open(system);
    }
}
