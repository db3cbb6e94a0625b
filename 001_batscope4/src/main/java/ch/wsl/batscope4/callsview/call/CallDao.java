/*
 * Persistence contract for calls: finding ids by filter or sequence, loading, inserting and
 * deleting calls, bulk-updating the selection and status flags by id, and counting filtered calls
 * either exactly or as an estimate, both returned as CountResult.
 */
package ch.wsl.batscope4.callsview.call;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.lib.filter.model.Filter;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

public interface CallDao {

    List<Long> getCallIds(@Nonnull final Filter filter);

    List<Long> getCallIdsForSequence(long sequenceId);

    Call getCall(long id);

    List<Call> getCall(@Nonnull final List<Long> ids);

    void insertCall(@Nonnull final Call call);

    void deleteCall(long callId);

    void updateCallSelection(@Nonnull final Collection<Long> callIds, boolean selected);

    void invertCallSelection(@Nonnull final Collection<Long> allEnabledCallIds);

    void updateCallStatusInDB(@Nonnull final Collection<Long> callIds, boolean status);

    CountResult countCalls(@Nonnull final Filter filter);

    CountResult countCallsEstimate(@Nonnull final Filter filter);
}
