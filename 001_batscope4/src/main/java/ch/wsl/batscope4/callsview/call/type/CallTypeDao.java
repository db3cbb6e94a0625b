/*
 * Reads all stored call types as a set and inserts new ones by name.
 */
package ch.wsl.batscope4.callsview.call.type;

import ch.wsl.batscope4.main.taxonomy.CallType;

import java.util.Set;

/**
 * DAO for accessing call types.
 */
public interface CallTypeDao {

    Set<CallType> getAllCallTypes();

    CallType insertCallType(final String callTypeName);

}
