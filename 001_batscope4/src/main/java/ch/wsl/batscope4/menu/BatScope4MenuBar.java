/*
 * Menu bar that fills itself from FXML: the constructor gets a loader from the factory, passing
 * itself twice, and loads the markup tied to the given class.
 */
package ch.wsl.batscope4.menu;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.MenuBar;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public class BatScope4MenuBar extends MenuBar {

    protected BatScope4MenuBar(@Nonnull final Class<?> type, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        final FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, type);
    }

}
