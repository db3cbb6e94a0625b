/*
 * Contract for reading all automatic classifications stored for a call and for saving one for a
 * call.
 */
package ch.wsl.batscope4.callsview.call.classification;

import ch.wsl.batscope4.callsview.call.Call;

import java.util.List;

import javax.annotation.Nonnull;

public interface CallAutoClassificationDao {

    List<CallAutoClassification> getAllCallAutoClassifications(@Nonnull final Call call);

    void insertCallAutoClassification(@Nonnull final CallAutoClassification classification,
                                     @Nonnull final Call call);
}
