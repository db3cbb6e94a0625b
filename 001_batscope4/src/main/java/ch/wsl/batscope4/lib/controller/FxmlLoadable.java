package ch.wsl.batscope4.lib.controller;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

/**
 * FXML view loading interface.
 *
 */
public interface FxmlLoadable {
    /**
     * Loads this FXML view instance with the help of the supplied FXML loader factory.
     *
     * @param loaderFactory FXML loader factory.
     */
    void load(@Nonnull final FxmlLoaderFactory loaderFactory);
}
