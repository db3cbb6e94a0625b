/*
 * Holds an editable copy of the user settings. The constructor copies six values from the
 * UserConfigManager's properties into properties of its own, and the settings view edits those
 * copies. updateUserConfig writes all six back, so nothing reaches the configuration until that
 * call.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;

import java.nio.file.Path;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.annotation.Nonnull;

public final class UserSettingsDialogViewModel {
    /**
     * Each setting is its own Simple property, filled by a one-time copy and not bound to the
     * manager, so changes made in the dialog stay local.
     */
    private final DoubleProperty confidenceThresholdProperty = new SimpleDoubleProperty();

    private final UserConfigManager manager;

    private final ObjectProperty<Path> ravenPathProperty = new SimpleObjectProperty<>();

    private final ObjectProperty<SequencePlayingStrategy> sequencePlayingStrategyProperty = new SimpleObjectProperty<>();

    private final StringProperty channelSelectProperty = new SimpleStringProperty();

    private final StringProperty mapDialectNameProperty = new SimpleStringProperty();

    private final StringProperty verifierNameProperty = new SimpleStringProperty();

    UserSettingsDialogViewModel(@Nonnull UserConfigManager manager) {
        this.manager = manager;
        // Values are copied once, here. Later changes to the manager are not seen by this
        // instance.
        initPropertyValues();
    }

    private void initPropertyValues() {
        this.ravenPathProperty.set(this.manager.ravenPathProperty().get());
        this.confidenceThresholdProperty.set(this.manager.confidenceThresholdProperty().get());
        this.channelSelectProperty.set(this.manager.channelSelectProperty().get());
        this.mapDialectNameProperty.set(this.manager.mapDialectNameProperty().get());
        this.verifierNameProperty.set(this.manager.verifierNameProperty().get());
        this.sequencePlayingStrategyProperty.set(this.manager.sequencePlayingStrategyProperty().get());
    }

    DoubleProperty confidenceThresholdProperty() {
        return confidenceThresholdProperty;
    }
    public StringProperty channelSelectProperty() {
        return channelSelectProperty;
    }
    public StringProperty mapDialectNameProperty(){
        return mapDialectNameProperty;
    }

    public StringProperty verifierNameProperty() {
        return verifierNameProperty;
    }

    ObjectProperty<Path> ravenPathProperty() {
        return ravenPathProperty;
    }
    ObjectProperty<SequencePlayingStrategy> sequencePlayingStrategyProperty() {
        return sequencePlayingStrategyProperty;
    }

    /**
     * UserSettingsDialog calls this only when Save is pressed. It sets the manager's properties
     * one after another and writes unchanged values back as well.
     */
    void updateUserConfig() {
        // For example, if the manager holds 0.8 and the sheet sets 0.9, the manager reads 0.9 only
        // after this line runs. Had the dialog been cancelled, it would still read 0.8.
        this.manager.confidenceThresholdProperty().set(confidenceThresholdProperty().get());
        this.manager.verifierNameProperty().set(verifierNameProperty().get());
        this.manager.channelSelectProperty().set(channelSelectProperty().get());
        this.manager.mapDialectNameProperty().set(mapDialectNameProperty().get());
        this.manager.ravenPathProperty().set(this.ravenPathProperty().get());
        this.manager.sequencePlayingStrategyProperty().set(sequencePlayingStrategyProperty().get());
    }

}
