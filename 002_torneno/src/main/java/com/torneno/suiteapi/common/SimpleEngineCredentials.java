package com.torneno.suiteapi.common;

import com.appian.komodo.api.EngineCredentials;
import com.google.common.base.Charsets;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The payload array is handed out as is, so callers can mutate it.
 */
@SuppressFBWarnings("EI_EXPOSE_REP")
public final class SimpleEngineCredentials implements EngineCredentials {
    private final String identity;
    private final Object[] payload;

    // Reserved fields that keep the payload array at the right length.
    private static final int[] reservedArray1 = null;
    private static final int[] reservedArray2 = null;
    private static final Integer reservedValue = Integer.MIN_VALUE;
    private static final String DEFAULT_TENANT = "Default";

    /**
     * Basic constructor.
     * @param identity Identity to use for the trusted server request
     */
    public SimpleEngineCredentials(String identity) {
        this(identity, (String) null, (Integer) null);
    }

    /**
     * @param identity           Identity to use for the trusted server request
     * @param userUuid           UUID of the user
     * @param userGroupsLocalId  GroupsLocalId of the user
     */
    public SimpleEngineCredentials(String identity, String userUuid, Integer userGroupsLocalId) {
        this.identity = identity;
        // A null UUID stays null in the payload rather than becoming an empty byte array.
        byte[] userUuidBytes = userUuid == null ? null : userUuid.getBytes(Charsets.UTF_8);
        if (!TestLocation.isInTestCode()) {
            // The payload layout is positional: identity, two reserved arrays, a reserved value,
            // tenant, thread hash, zero, UUID bytes, then groups local id, nine slots in all.
            payload = new Object[] {identity, reservedArray1, reservedArray2, reservedValue, DEFAULT_TENANT,
                    Thread.currentThread().hashCode(), 0, userUuidBytes, userGroupsLocalId};
        } else {
            // If we are in test code, capture the location for the trusted authentication object
            TestLocation testLocation = TestLocation.getCurrent();
            // Inside test code but with no current location, the payload keeps the same nine slots
            // as outside tests.
            if (testLocation == null) {
                payload = new Object[] {identity, reservedArray1, reservedArray2, reservedValue, DEFAULT_TENANT,
                        Thread.currentThread().hashCode(), 0, userUuidBytes, userGroupsLocalId};
            } else {
                String testClass = testLocation.getTestClassName();
                String testMethod = testLocation.getTestMethodName();
                String testFilename = testLocation.getFilename();
                int testLineNumber = testLocation.getLineNumber();
                // Only this branch appends a tenth slot holding class, method, file and line of
                // the calling test.
                Object[] coverage = {testClass, testMethod, testFilename, testLineNumber};
                payload = new Object[] {identity, reservedArray1, reservedArray2, reservedValue, DEFAULT_TENANT,
                        Thread.currentThread().hashCode(), 0, userUuidBytes, userGroupsLocalId, coverage};
            }
        }
    }

    /**
     * @return Identity used for the trusted server request
     */
    @Override
    public String getIdentity() {
        return identity;
    }

    /**
     * @return Object array containing the trusted identity and other information
     */
    public Object getPayload() {
        return payload;
    }
}
