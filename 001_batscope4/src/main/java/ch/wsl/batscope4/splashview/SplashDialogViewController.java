/*
 * Fills the splash view's name label with the full formatted version once FXML injection is done,
 * because nameLabel is null before initialize runs.
 */
package ch.wsl.batscope4.splashview;

import ch.wsl.batscope4.api.Versionable;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

import javax.annotation.Nonnull;

public final class SplashDialogViewController {
    private final Versionable batScopeVersion;
    @FXML
    private Label nameLabel;

    public SplashDialogViewController(@Nonnull final Versionable version) {
        batScopeVersion = version;
    }

    @FXML
    public void initialize() {
        nameLabel.setText(batScopeVersion.fullFormatted());
    }
}
