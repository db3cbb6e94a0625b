/*
 * Supplies the classifier view for a call reached through a sequence. The constructor hands a
 * TraversedCall and the table-config, user-config, auto-classification DAO and FXML loader
 * dependencies unchanged to AbstractCallClassifiersViewController, and the class adds no members
 * of its own.
 */
package ch.wsl.batscope4.sequencesview.detail.classification.classifiers;

import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.callsview.detail.classification.classifiers.AbstractCallClassifiersViewController;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.TraversedCall;

import javax.annotation.Nonnull;

public final class SequenceCallClassifiersViewController extends AbstractCallClassifiersViewController {

    /**
     * Arguments keep the base constructor's order, and because the class is final this constructor
     * is the only way to build it.
     */
    public SequenceCallClassifiersViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final TableConfigsManager tableLayouterManager, @Nonnull final UserConfigManager userConfigManager, @Nonnull final CallAutoClassificationDao callAutoClassificationDao, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(traversedCall, tableLayouterManager, userConfigManager, callAutoClassificationDao, fxmlLoaderFactory);
    }
}
