/*
 * Supplies the statistics view for a call reached through a sequence. It passes a TraversedCall,
 * table configs, the call statistic DAO and the FXML loader factory straight to
 * AbstractCallStatisticsViewController, and this final class declares nothing else.
 */
package ch.wsl.batscope4.sequencesview.detail.classification.statistics;

import ch.wsl.batscope4.callsview.call.statistics.CallStatisticDao;
import ch.wsl.batscope4.callsview.detail.classification.statistics.AbstractCallStatisticsViewController;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.TraversedCall;

import javax.annotation.Nonnull;

public final class SequenceCallStatisticsViewController extends AbstractCallStatisticsViewController {


    /**
     * Unlike the classifier counterpart, it takes no user config manager.
     */
    public SequenceCallStatisticsViewController(@Nonnull final TraversedCall traversedCall,
                                                @Nonnull final TableConfigsManager tableLayoutsManager,
                                                @Nonnull final CallStatisticDao callStatisticDao,
                                                @Nonnull FxmlLoaderFactory fxmlLoaderFactory) {

        super(traversedCall, tableLayoutsManager, callStatisticDao, fxmlLoaderFactory);
    }
}
