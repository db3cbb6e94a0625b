/*
 * Contract for storing and deleting the raw per-call-type classifier results of a call.
 */
package ch.wsl.batscope4.callsview.call.classification.raw;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassification;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.main.taxonomy.Taxon;

import javax.annotation.Nonnull;

public interface CallRawClassificationDao {

    /**
     * Takes the classifier system and taxon from the given automatic classification.
     */
    void insertCallRawClassification(@Nonnull final CallRawClassification rawClassification,
                                     @Nonnull final CallAutoClassification classification,
                                     @Nonnull final Call call);

    /**
     * Same insert as the other overload, for callers that hold a classifier system and taxon but
     * no automatic classification object.
     */
    void insertCallRawClassification(@Nonnull final CallRawClassification rawClassification,
                                     @Nonnull final ClassifierSystem classifierSystem,
                                     @Nonnull final Taxon taxon,
                                     @Nonnull final Call call);

    void deleteAllCallRawClassificationsOfClassifierForCall(@Nonnull final Call call,
                                                 @Nonnull final ClassifierSystem classifierSystem);

    /**
     * Takes a bare call id and removes the raw results of every classifier system for that call.
     */
    void deleteAllCallRawClassificationsOfCall(final long id);
}
