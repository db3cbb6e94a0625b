/*
 * Builds the sequence recording detail panel as a VBox that loads its own FXML layout and binds 27
 * labels to text derived from one SequenceProperty. The constructor stores the property and then
 * loads the layout. During loading the @FXML fields are injected and initialize runs. It disables
 * selection on two list views and binds each label through SequenceBindingsUtil, SnrBindingsUtil
 * or SequenceCallDataBindingsUtil.
 */
package ch.wsl.batscope4.sequencesview.detail.details;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.DisableSelectionModel;
import ch.wsl.batscope4.sequencesview.detail.SequenceBindingsUtil;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceRecordingVBox extends VBox implements FxmlLoadable {

    /**
     * Only initialize reads this field, and it must be set before load because the FXML loader
     * calls initialize while loading.
     */
    private final SequenceProperty sequenceProperty;

    @FXML
    private Label altitudeLabel;

    @FXML
    private Label batteryVoltageLabel;

    @FXML
    private Label channelLabel;

    @FXML
    private Label ch1903Label;

    @FXML
    private Label collectionLabel;

    @FXML
    private Label coordinatesLabel;

    @FXML
    private Label gpsValidLabel;

    @FXML
    private Label hdopLabel;

    @FXML
    private Label importDateLabel;

    @FXML
    private Label projectLabel;

    @FXML
    private Label recordDateLabel;

    @FXML
    private Label recorderNameLabel;

    @FXML
    private Label satellitesLabel;

    @FXML
    private Label sequenceLabel;

    /**
     * Typed with Void, so any items these lists hold can only be null; this class only replaces
     * their selection model.
     */
    @FXML
    private ListView<Void> sequenceRecordingListView1;

    @FXML
    private ListView<Void> sequenceRecordingListView2;

    @FXML
    private Label serialNumberLabel;

    @FXML
    private Label snrAvgLabel;

    @FXML
    private Label snrMaxLabel;

    @FXML
    private Label snrMinLabel;

    @FXML
    private Label speciesFoundLabel;

    @FXML
    private Label surveyDateLabel;

    @FXML
    private Label temperatureLabel;

    @FXML
    private Label totalCallsLabel;

    @FXML
    private Label triggerEventLabel;

    @FXML
    private Label triggerModeLabel;

    @FXML
    private Label triggerPostTriggerLabel;

    @FXML
    private Label triggerPreTriggerLabel;

    @FXML
    private Label usedCallsLabel;

    /**
     * The property must not be null, because initialize passes it to every binding helper.
     */
    public SequenceRecordingVBox(@Nonnull SequenceProperty sequenceProperty,
                                 @Nonnull FxmlLoaderFactory fxmlLoaderFactory) {
        this.sequenceProperty = sequenceProperty;
        // Loading comes last; calling it before the assignment would make initialize build
        // bindings on a null property.
        load(fxmlLoaderFactory);
    }

    @Override
    public void load(@Nonnull FxmlLoaderFactory fxmlLoaderFactory) {
        // This box is passed as both arguments, so it fills both of the factory's roles; the @FXML
        // fields and initialize take effect only if it is the loader's controller.
        FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getClass());
    }

    @FXML
    private void initialize() {
        // Each list gets its own DisableSelectionModel instance in place of the default selection
        // model that ListView creates.
        sequenceRecordingListView1.setSelectionModel(new DisableSelectionModel<>());
        sequenceRecordingListView2.setSelectionModel(new DisableSelectionModel<>());

        // Labels are bound rather than set, so they show whatever their bindings compute; calling
        // setText on a bound label throws a RuntimeException.
        altitudeLabel.textProperty().bind(SequenceBindingsUtil.formattedGpsAltitude(sequenceProperty));
        batteryVoltageLabel.textProperty().bind(SequenceBindingsUtil.formattedBatteryVoltage(sequenceProperty));
        channelLabel.textProperty().bind(SequenceBindingsUtil.formattedChannel(sequenceProperty));
        // Joins two bindings with a single space, so an x text "A" and a y text "B" give "A B";
        // concat keeps the result live when either side changes.
        ch1903Label.textProperty().bind(
                SequenceBindingsUtil.formattedCh1903xLabel(sequenceProperty).concat(" ").concat(SequenceBindingsUtil.formattedCh1903yLabel(sequenceProperty)));
        collectionLabel.textProperty().bind(SequenceBindingsUtil.formattedCollectionName(sequenceProperty));
        coordinatesLabel.textProperty().bind(SequenceBindingsUtil.formattedGpsLatitude(sequenceProperty).concat(" ").concat(
                SequenceBindingsUtil.formattedGpsLongitude(sequenceProperty)));
        gpsValidLabel.textProperty().bind(SequenceBindingsUtil.gpsValid(sequenceProperty));
        hdopLabel.textProperty().bind(SequenceBindingsUtil.formattedHdop(sequenceProperty));
        importDateLabel.textProperty().bind(SequenceBindingsUtil.formattedImportDate(sequenceProperty));
        projectLabel.textProperty().bind(SequenceBindingsUtil.formattedProjectName(sequenceProperty));
        recordDateLabel.textProperty().bind(SequenceBindingsUtil.formattedRecordDate(sequenceProperty));
        recorderNameLabel.textProperty().bind(SequenceBindingsUtil.formattedRecorderName(sequenceProperty));
        satellitesLabel.textProperty().bind(SequenceBindingsUtil.numberOfSatellites(sequenceProperty));
        sequenceLabel.textProperty().bind(SequenceBindingsUtil.formattedSequenceName(sequenceProperty));
        serialNumberLabel.textProperty().bind(SequenceBindingsUtil.serialNumber(sequenceProperty));
        // The three SNR labels share SnrBindingsUtil's null check on the sequence's SnrData.
        snrAvgLabel.textProperty().bind(SnrBindingsUtil.formattedAvgSnr(sequenceProperty));
        snrMaxLabel.textProperty().bind(SnrBindingsUtil.formattedMaxSnr(sequenceProperty));
        snrMinLabel.textProperty().bind(SnrBindingsUtil.formattedMinSnr(sequenceProperty));
        // The species, total and used call counts come from SequenceCallDataBindingsUtil, and each
        // is guarded separately against missing call data.
        speciesFoundLabel.textProperty().bind(SequenceCallDataBindingsUtil.formattedSpeciesFound(sequenceProperty));
        surveyDateLabel.textProperty().bind(SequenceBindingsUtil.formattedNightDate(sequenceProperty));
        temperatureLabel.textProperty().bind(SequenceBindingsUtil.formattedTemperature(sequenceProperty));
        totalCallsLabel.textProperty().bind(SequenceCallDataBindingsUtil.formattedTotCalls(sequenceProperty));
        triggerEventLabel.textProperty().bind(SequenceBindingsUtil.formattedTriggerEvent(sequenceProperty));
        triggerModeLabel.textProperty().bind(SequenceBindingsUtil.formattedTriggerMode(sequenceProperty));
        triggerPostTriggerLabel.textProperty().bind(SequenceBindingsUtil.formatTriggerPostTime(sequenceProperty));
        triggerPreTriggerLabel.textProperty().bind(SequenceBindingsUtil.formattedTriggerPreTime(sequenceProperty));
        usedCallsLabel.textProperty().bind(SequenceCallDataBindingsUtil.formattedUsedCalls(sequenceProperty));

    }
}
