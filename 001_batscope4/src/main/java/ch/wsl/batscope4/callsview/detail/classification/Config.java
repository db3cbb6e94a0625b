/*
 * Spring configuration that creates the three controllers of the call classification detail view
 * from shared beans. Spring supplies SelectedCall, the DAOs, BatScopeConfigManager and
 * FxmlLoaderFactory as method parameters. The methods pull the sub-managers each controller needs
 * out of BatScopeConfigManager and call the constructors directly.
 */
package ch.wsl.batscope4.callsview.detail.classification;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.callsview.call.statistics.CallStatisticDao;
import ch.wsl.batscope4.callsview.detail.classification.classifiers.CallClassifiersViewController;
import ch.wsl.batscope4.callsview.detail.classification.statistics.CallStatisticsViewController;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    /**
     * The bean name is taken from the method name, callDetailClassificationViewController. This
     * class sits in the same package, so it can reach the package-private constructor. Only the
     * config manager is needed.
     */
    @Bean
    CallClassificationViewController callDetailClassificationViewController(
                                                                            @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new CallClassificationViewController(batScopeConfigManager);
    }

    /**
     * The statistics controller receives only the table configs manager, not the whole config
     * manager. Its constructor takes selectedCall first and the table configs manager before the
     * DAO, an order unlike this method's parameters.
     */
    @Bean
    CallStatisticsViewController callStatisticsViewController(@Nonnull final CallStatisticDao dao,
                                                              @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                                              @Nonnull final SelectedCall selectedCall,
                                                              @Nonnull final FxmlLoaderFactory factory) {
        return new CallStatisticsViewController(selectedCall,
                batScopeConfigManager.getTableConfigsManager(), dao, factory);
    }

    /**
     * Needs both sub-managers: the table configs manager stores the tree table's column setup, and
     * the user config manager supplies the confidence threshold that filters the classifier tree.
     */
    @Bean
    CallClassifiersViewController callClassifiersViewController(@Nonnull final CallAutoClassificationDao dao,
                                                                @Nonnull final SelectedCall selected,
                                                                @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                                                @Nonnull final FxmlLoaderFactory factory) {
        TableConfigsManager tableConfigsManager = batScopeConfigManager.getTableConfigsManager();
        UserConfigManager userConfigManager = batScopeConfigManager.getUserConfigManager();
        return new CallClassifiersViewController(selected,
                tableConfigsManager,
                userConfigManager,
                dao,
                factory);
    }

}
