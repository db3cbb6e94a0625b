/*
 * Presents the user settings as a ControlsFX property sheet. After the FXML loads, initialize
 * builds six property-sheet items, each on one of the view model's properties, and installs them
 * together. Edits therefore go to the view model rather than straight to the configuration.
 * UserSettingsDialog later reaches that model through getViewModel to persist the values on Save.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems.ChannelSelectItem;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems.ConfidenceItem;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems.MapDialectNameItem;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems.RavenPathItem;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems.SequencePlayingStrategyItem;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems.VerifierNameItem;

import java.nio.file.Path;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;
import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class UserSettingsDialogView extends HBox {

    private final UserSettingsDialogViewModel viewModel;

    @FXML
    private PropertySheet settingsPropertySheet;

    public UserSettingsDialogView(@Nonnull UserSettingsDialogViewModel viewModel,
                                  @Nonnull FxmlLoaderFactory fxmlLoaderFactory) {
        this.viewModel = viewModel;
        // The loader comes from fxmlLoaderFactory. Loading with this HBox as root injects
        // settingsPropertySheet and runs initialize, which reads viewModel, so viewModel must be
        // assigned before this call, as it is.
        FXMLLoaders.loadRoot(fxmlLoaderFactory.newFxmlLoader(), this);
    }

    /**
     * Gives UserSettingsDialog the model whose values it commits when Save is pressed.
     */
    public final UserSettingsDialogViewModel getViewModel() {
        return viewModel;
    }

    @FXML
    private void initialize() {
        ConfidenceItem confidenceItem = createConfidenceItem();
        VerifierNameItem verifierNameItem = createVerifierNameItem();
        ChannelSelectItem channelSelectItem = createChannelSelectItem();
        MapDialectNameItem mapDialectNameItem = createMapDialectNameItem();
        RavenPathItem ravenPathItem = createRavenPathItem();
        SequencePlayingStrategyItem sequencePlayingStrategyItem = createSequencePlayingStrategyItem();
        // setAll replaces whatever the sheet's item list held in one step. The argument order is
        // the order of that list.
        settingsPropertySheet.getItems().setAll(confidenceItem, verifierNameItem, channelSelectItem, mapDialectNameItem, ravenPathItem, sequencePlayingStrategyItem);
    }

    /**
     * Each create method takes the matching property from the view model and wraps it in its item.
     * The item thus works on the view model's copy, which stays separate from the config manager
     * until updateUserConfig runs.
     */
    private ConfidenceItem createConfidenceItem() {
        DoubleProperty confidence = viewModel.confidenceThresholdProperty();

        return new ConfidenceItem(confidence);
    }
    private VerifierNameItem createVerifierNameItem() {
        StringProperty verifier = viewModel.verifierNameProperty();

        return new VerifierNameItem(verifier);
    }
    private ChannelSelectItem createChannelSelectItem() {
        StringProperty channelSelect = viewModel.channelSelectProperty();

        return new ChannelSelectItem(channelSelect);
    }

    private MapDialectNameItem createMapDialectNameItem(){
        StringProperty mapDialectName = viewModel.mapDialectNameProperty();

        return new MapDialectNameItem(mapDialectName);
    }

    private RavenPathItem createRavenPathItem() {
        ObjectProperty<Path> ravenPath = viewModel.ravenPathProperty();

        return new RavenPathItem(ravenPath);
    }

    private SequencePlayingStrategyItem createSequencePlayingStrategyItem() {
        ObjectProperty<SequencePlayingStrategy> strategy = viewModel.sequencePlayingStrategyProperty();

        return new SequencePlayingStrategyItem(strategy);
    }

}
