/*
 * Concrete statistics controller that feeds the statistics box from the selected call. It passes
 * the selected call as the call property, along with the other collaborators unchanged.
 */
package ch.wsl.batscope4.callsview.detail.classification.statistics;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.callsview.call.statistics.CallStatisticDao;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public final class CallStatisticsViewController extends AbstractCallStatisticsViewController {

  public CallStatisticsViewController(@Nonnull final SelectedCall selectedCall,
                                      @Nonnull final TableConfigsManager tableLayoutsManager,
                                      @Nonnull final CallStatisticDao callStatisticDao,
                                      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    // SelectedCall is accepted where the base expects a CallProperty, so selection changes drive
    // the table refills.
    super(selectedCall, tableLayoutsManager, callStatisticDao, fxmlLoaderFactory);
  }

}
