/*
 * Concrete classifier-panel controller created by Config. It passes the shared SelectedCall as the
 * call property, so the classifier tree is rebuilt when the selected call changes to a non-null
 * call or when the confidence threshold changes. All arguments go to the base constructor
 * unchanged.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public final class CallClassifiersViewController extends AbstractCallClassifiersViewController {

    public CallClassifiersViewController(@Nonnull final SelectedCall selectedCall,
                                         @Nonnull final TableConfigsManager tableConfigsManager,
                                         @Nonnull final UserConfigManager userConfigManager,
                                         @Nonnull final CallAutoClassificationDao callAutoClassificationDao,
                                         @Nonnull final FxmlLoaderFactory factory) {
        super(selectedCall, tableConfigsManager, userConfigManager, callAutoClassificationDao, factory);
    }
}
