/*
 * Menu bar for platforms other than macOS. The base class builds it from this class and the FXML
 * loader factory.
 */
package ch.wsl.batscope4.menu.windows;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.BatScope4MenuBar;

import javax.annotation.Nonnull;

/**
 * Menu bar shown inside the main window on every platform but macOS.
 */
class WindowsMenuBar extends BatScope4MenuBar {

    WindowsMenuBar(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // Passes its own class to the base class, which uses it together with the loader factory.
        super(WindowsMenuBar.class, fxmlLoaderFactory);
    }

}
