/*
 * Spring configuration for the classification panels of the sequence detail view: the
 * classification tab, the call statistics table and the classifiers table, each fed by a
 * TraversedCall. All three are prototype-scoped, so each request yields a new controller. The two
 * table controllers get their sub-managers pulled out of the BatScopeConfigManager here instead of
 * receiving it whole.
 */
package ch.wsl.batscope4.sequencesview.detail.classification;

import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.callsview.call.statistics.CallStatisticDao;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.TraversedCall;
import ch.wsl.batscope4.sequencesview.detail.classification.classifiers.SequenceCallClassifiersViewController;
import ch.wsl.batscope4.sequencesview.detail.classification.statistics.SequenceCallStatisticsViewController;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    @Bean
    @Scope("prototype")
    SequenceCallClassificationViewController sequenceDetailsClassificationViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new SequenceCallClassificationViewController(traversedCall, batScopeConfigManager);
    }

    @Bean
    @Scope("prototype")
    SequenceCallStatisticsViewController sequenceCallStatisticsViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final CallStatisticDao dao, @Nonnull final FxmlLoaderFactory factory) {
        // Only the table configs part of the application config reaches the statistics controller.
        TableConfigsManager tableLayouterManager = getTableConfigsManager(batScopeConfigManager);
        return new SequenceCallStatisticsViewController(traversedCall, tableLayouterManager, dao, factory);
    }

    private TableConfigsManager getTableConfigsManager(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return batScopeConfigManager.getTableConfigsManager();
    }

    @Bean
    @Scope("prototype")
    SequenceCallClassifiersViewController sequenceCallClassifiersViewController(@Nonnull final TraversedCall traversedCall, @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final CallAutoClassificationDao dao, @Nonnull final FxmlLoaderFactory factory) {
        TableConfigsManager tableConfigs = getTableConfigsManager(batScopeConfigManager);
        // The classifiers controller also gets the user config manager, which the statistics
        // controller does not.
        UserConfigManager userConfig = batScopeConfigManager.getUserConfigManager();
        return new SequenceCallClassifiersViewController(traversedCall, tableConfigs, userConfig, dao, factory);
    }
}
