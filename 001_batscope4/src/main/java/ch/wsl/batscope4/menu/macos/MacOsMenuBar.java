/*
 * macOS menu bar whose FXML is looked up through its own class, passed as the type to the base
 * constructor.
 */
package ch.wsl.batscope4.menu.macos;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.BatScope4MenuBar;

import javax.annotation.Nonnull;

class MacOsMenuBar extends BatScope4MenuBar {

    MacOsMenuBar(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(MacOsMenuBar.class, fxmlLoaderFactory);
    }

}
