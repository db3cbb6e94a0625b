/*
 * Base controller for the classifier panel: the constructor builds a CallClassifiersVBox from the
 * call property, table and user config managers, DAO and loader factory, and passes it to
 * VBoxController. Building the box loads its FXML and registers its listeners right away, so all
 * five arguments must be ready when a subclass calls super.
 */
package ch.wsl.batscope4.callsview.detail.classification.classifiers;

import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public abstract class AbstractCallClassifiersViewController extends VBoxController {

    protected AbstractCallClassifiersViewController(@Nonnull final CallProperty callProperty,
                                                    @Nonnull final TableConfigsManager tableConfigsManager,
                                                    @Nonnull final UserConfigManager userSettingsManager,
                                                    @Nonnull final CallAutoClassificationDao dao,
                                                    @Nonnull final FxmlLoaderFactory factory) {
        super(new CallClassifiersVBox(callProperty, tableConfigsManager, userSettingsManager, dao, factory));
    }
}
