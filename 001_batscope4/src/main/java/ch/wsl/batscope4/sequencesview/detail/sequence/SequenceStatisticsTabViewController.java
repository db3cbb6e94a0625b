/*
 * Concrete statistics tab controller whose behaviour all comes from the abstract base; the
 * package-private constructor leaves creation to this package's Config bean.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;

import javax.annotation.Nonnull;

public final class SequenceStatisticsTabViewController extends AbstractSequenceStatisticsTabViewController {

    SequenceStatisticsTabViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        super(batScopeConfigManager);
    }



}
