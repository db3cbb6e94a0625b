package ch.wsl.batscope4.callsview.call.statistics;

import ch.wsl.batscope4.callsview.call.Call;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Read-only access to the statistics of a call, with one list element per statistic and one Taxon
 * per element.
 */
public interface CallStatisticDao {

    /**
     * Gets all {@code CallStatistic} objects in relation to a {@code Call}.
     *
     * @param call The {@code Call} for which to get all {@code CallStatistics}. The
     *             {@code Call} cannot be {@code null}.
     * @return A list of {@code CallStatistic} objects for a given {@code Call}.
     */
    List<CallStatistic> getAllCallStatistics(@Nonnull final Call call);

}
