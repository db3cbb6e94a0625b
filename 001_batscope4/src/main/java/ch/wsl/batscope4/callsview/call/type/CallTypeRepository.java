package ch.wsl.batscope4.callsview.call.type;

import ch.wsl.batscope4.main.taxonomy.CallType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * In-memory cache of call types keyed by id. It is filled from the database once, when the
 * repository is constructed.
 */
public final class CallTypeRepository {

    private final Map<Integer, CallType> callTypes = new HashMap<>(10);

    private final CallTypeDao dao;

    public CallTypeRepository(@Nonnull final CallTypeDao callTypeDao) {
        this.dao = callTypeDao;
        // Loading happens only here, so call types inserted elsewhere later are not seen by this
        // instance.
        loadCallTypes();
    }

    private void loadCallTypes() {
        dao.getAllCallTypes().forEach(this::register);
    }

    public CallType getCallType(final int callTypeId) {
        return callTypes.get(callTypeId);
    }

    /**
     * An unknown name throws IllegalArgumentException, while getCallType returns null for an
     * unknown id.
     */
    public CallType getCallTypeByName(@Nonnull final String callTypeName) {
        return getOptionalCallTypeByName(callTypeName)
                .orElseThrow(() -> new IllegalArgumentException("Unknown call type name: " + callTypeName));
    }

    /**
     * Linear search over the cached values. Names are compared exactly, including case, and the
     * first match wins.
     */
    private Optional<CallType> getOptionalCallTypeByName(@Nonnull final String callTypeName) {
        return callTypes.values().stream()
                .filter(callType -> callType.getName().equals(callTypeName))
                .findFirst();
    }

    /**
     * Ensures that the given call types exist in the database. If one of the call types
     * does not exist, then the call type is written to the database.
     *
     * @param callTypeNames The call type names to check. Cannot be {@code null}.
     */
    public void ensureCallTypesExist(@Nonnull final Iterable<String> callTypeNames) {
        callTypeNames.forEach(callTypeName -> {
            // A name repeated in the input is inserted only once, because register makes it
            // visible to the next check.
            if (!getOptionalCallTypeByName(callTypeName).isPresent()) {
                register(dao.insertCallType(callTypeName));
            }
        });
    }

    private void register(final CallType callType) {
        callTypes.put(callType.getId(), callType);
    }

}
