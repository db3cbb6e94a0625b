/*
 * Concrete call-properties controller that passes the shared SelectedCall as the call property, so
 * every label in the panel is bound to that SelectedCall.
 */
package ch.wsl.batscope4.callsview.detail.call.properties;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public final class CallPropertiesViewController extends AbstractCallPropertiesViewController {

    public CallPropertiesViewController(@Nonnull final SelectedCall selectedCall,
                                       @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(selectedCall, fxmlLoaderFactory);
    }
}
