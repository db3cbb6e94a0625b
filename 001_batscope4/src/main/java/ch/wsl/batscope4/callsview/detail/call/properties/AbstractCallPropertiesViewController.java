/*
 * Base controller for a call-properties panel: its constructor builds a CallPropertiesVBox from
 * the given call property and loader factory, then hands it to VBoxController as the controlled
 * node.
 */
package ch.wsl.batscope4.callsview.detail.call.properties;

import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public abstract class AbstractCallPropertiesViewController extends VBoxController {

    protected AbstractCallPropertiesViewController(@Nonnull final CallProperty callProperty,
                                                  @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(new CallPropertiesVBox(callProperty, fxmlLoaderFactory));
    }

}
