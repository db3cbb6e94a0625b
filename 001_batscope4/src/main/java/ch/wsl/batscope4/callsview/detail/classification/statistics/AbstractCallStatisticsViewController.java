/*
 * Base controller whose root node is a call statistics box built from the given call property,
 * table config manager, statistics DAO and FXML loader factory. Subclasses only choose which call
 * property feeds the box.
 */
package ch.wsl.batscope4.callsview.detail.classification.statistics;

import ch.wsl.batscope4.callsview.call.statistics.CallStatisticDao;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

public abstract class AbstractCallStatisticsViewController extends VBoxController {

  @SuppressWarnings("OverloadedMethodsWithSameNumberOfParameters")
  protected AbstractCallStatisticsViewController(@Nonnull final CallProperty callProperty,
                                                 @Nonnull final TableConfigsManager tableLayoutsManager, @Nonnull final CallStatisticDao
                                                     callStatisticDao,
                                                 @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    // The box is created in the super argument, so it is built and has loaded its FXML before any
    // subclass constructor code runs.
    super(new CallStatisticsVBox(callProperty, tableLayoutsManager, callStatisticDao, fxmlLoaderFactory));
  }

}
