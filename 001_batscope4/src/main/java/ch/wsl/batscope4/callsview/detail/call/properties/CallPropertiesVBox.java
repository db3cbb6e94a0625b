/*
 * Shows the measured properties of one call as text labels that stay bound to a call property. The
 * constructor stores the call property and then loads the FXML with this object as both root and
 * controller. Loading injects the @FXML labels and calls initialize, which binds each label's text
 * to a formatted binding from CallBindingsUtil. Because initialize reads callProperty, that field
 * must be assigned before load runs.
 */
package ch.wsl.batscope4.callsview.detail.call.properties;

import ch.wsl.batscope4.callsview.detail.CallBindingsUtil;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.DisableSelectionModel;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class CallPropertiesVBox extends VBox implements FxmlLoadable {

    /**
     * Every label binding is created from this property in initialize; the field itself never
     * changes after construction.
     */
    private final CallProperty callProperty;
    @FXML
    private Label agreeingClassifiersCountLabel;
    @FXML
    private Label bandwidthD90FILLabel;
    @FXML
    private ListView<Void> callPropertiesListView;
    @FXML
    private Label classifiersUsedCountLabel;
    @FXML
    private Label confidenceMlsLabel;
    @FXML
    private Label durationD90FILLabel;
    @FXML
    private Label frequencyPeakFilLabel;
    @FXML
    private Label intervalToNextLabel;
    @FXML
    private Label intervalToPreviousLabel;
    @FXML
    private Label mostLikelySpeciesLabel;
    @FXML
    private Label snrLabel;
    @FXML
    private Label trajectoryBandwidthLabel;
    @FXML
    private Label trajectoryDurationLabel;
    @FXML
    private Label trajectoryEndFrequencyLabel;
    @FXML
    private Label trajectoryMaxFrequencyLabel;
    @FXML
    private Label trajectoryMinFrequencyLabel;
    @FXML
    private Label trajectoryStartFrequencyLabel;
    @FXML
    private Label highPassFilterLabel;

    /**
     * Package-private, so code outside this package gets these boxes through
     * AbstractCallPropertiesViewController.
     */
    CallPropertiesVBox(@Nonnull final CallProperty callProperty,
                       @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // Must come before load: FXML loading calls initialize, which binds the labels to this
        // field, so assigning it later would bind against null.
        this.callProperty = callProperty;
        load(fxmlLoaderFactory);
    }

    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // Passing this twice makes the box both the FXML root and its controller, so the @FXML
        // fields here are injected and this class's initialize is called.
        FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        // Loads the FXML associated with this class through the helper; initialize has run by the
        // time this returns.
        FXMLLoaders.load(loader, getClass());
    }

    @FXML
    private void initialize() {
        callPropertiesListView.setSelectionModel(new DisableSelectionModel<Void>());

        // Labels are bound, not set, so their text updates with the bindings; calling setText on a
        // bound label would throw, because JavaFX forbids setting a bound property.
        trajectoryDurationLabel.textProperty().bind(CallBindingsUtil.formattedTrajectoryDuration(callProperty));
        durationD90FILLabel.textProperty().bind(CallBindingsUtil.formattedDurationD90FIL(callProperty));
        intervalToPreviousLabel.textProperty().bind(CallBindingsUtil.formattedIntervalPre(callProperty));
        intervalToNextLabel.textProperty().bind(CallBindingsUtil.formattedIntervalPost(callProperty));

        // Bandwidth values: full trajectory bandwidth and the D90 FIL bandwidth, mirroring the
        // duration pair above.
        trajectoryBandwidthLabel.textProperty().bind(CallBindingsUtil.formattedTrajectoryBandwidth(callProperty));
        bandwidthD90FILLabel.textProperty().bind(CallBindingsUtil.formattedBandwidthD90FIL(callProperty));

        snrLabel.textProperty().bind(CallBindingsUtil.formattedSnr(callProperty));

        // Classification summary: most likely species, its confidence, how many classifiers were
        // used and how many agree.
        mostLikelySpeciesLabel.textProperty().bind(CallBindingsUtil.formattedMostLikelySpecies(callProperty));
        confidenceMlsLabel.textProperty().bind(CallBindingsUtil.formattedConfidenceMls(callProperty));
        classifiersUsedCountLabel.textProperty().bind(CallBindingsUtil.formattedClassifiersUsedCount(callProperty));
        agreeingClassifiersCountLabel.textProperty().bind(CallBindingsUtil.formattedAgreeingClassifiersCount(callProperty));

        // Frequency labels run start, max, peak, min, end, then the high-pass filter frequency;
        // each has its own binding, so they update independently.
        trajectoryStartFrequencyLabel.textProperty().bind(CallBindingsUtil.formattedTrajectoryStartFrequency(callProperty));
        trajectoryMaxFrequencyLabel.textProperty().bind(CallBindingsUtil.formattedTrajectoryMaxFrequency(callProperty));
        frequencyPeakFilLabel.textProperty().bind(CallBindingsUtil.formattedFrequencyPeakFIL(callProperty));
        trajectoryMinFrequencyLabel.textProperty().bind(CallBindingsUtil.formattedTrajectoryMinFrequency(callProperty));
        trajectoryEndFrequencyLabel.textProperty().bind(CallBindingsUtil.formattedTrajectoryEndFrequency(callProperty));
        highPassFilterLabel.textProperty().bind(CallBindingsUtil.formattedHighPassFrequency(callProperty));
    }
}
