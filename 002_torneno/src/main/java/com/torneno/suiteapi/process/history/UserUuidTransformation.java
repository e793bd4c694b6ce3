package com.torneno.suiteapi.process.history;

import com.torneno.process.history.ProcessHistoryRow;
import com.torneno.services.ServiceContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Translates all the user UUIDs requested in AuditHistoryRows to their username equivalents.
 */
public final class UserUuidTransformation {
    /**
     * Holds the user context information.
     */
    private final ServiceContext serviceContext;

    /**
     * Mapping of user UUIDs to usernames.
     */
    private final Map<String, String> userUuidToUsernameMap = new HashMap<>();

    /**
     * Default constructor.
     *
     * @param serviceContext Holds the user context information.
     */
    public UserUuidTransformation(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /**
     * Tracks down missing UUIDs, those that have no entry in the username mapping yet.
     *
     * @param uuids Potential missing UUIDs.
     * @return List of missing UUIDs.
     */
    private List<String> trackMissingUuids(Set<String> uuids) {
        List<String> missingUuids = new ArrayList<>();
        for (String uuid : uuids) {
            if (!userUuidToUsernameMap.containsKey(uuid)) {
                missingUuids.add(uuid);
            }
        }
        return missingUuids;
    }

    /**
     * Looks up only the user UUIDs that are not already cached, then fills in the row's username
     * and rewrites the UUIDs in its value. The mapping is kept across calls, so reusing one
     * instance avoids repeated lookups. Returns POPULATED_UUID only when a lookup was made.
     */
    public Action usernameUuidTransformation(AuditHistoryRow auditHistoryRow) {
        Set<String> uuids = new HashSet<>();

        // Gather the AuditHistoryRow user UUID.

        String existingUserUuid = auditHistoryRow.getUser();
        // The row's own user id is looked up only when it has no username yet and the id is not
        // empty.
        if (auditHistoryRow.getUsername() == null && existingUserUuid != null && existingUserUuid.length() > 0) {
            uuids.add(existingUserUuid);
        }

        // Gather UUIDs from the AuditHistoryRow CompleteValue or PartialValue.

        boolean complete = auditHistoryRow.getCompleteValue().isPresent();
        if (complete) {
            auditHistoryRow.getCompleteValue().get().gatherUserUuids(uuids);
        } else {
            auditHistoryRow.getPartialValue().get().gatherUserUuids(uuids);
        }

        List<String> missingUuids = trackMissingUuids(uuids);

        Action action = Action.NONE;

        // Populate UUID to username mappings for any missing UUIDs.
        if (missingUuids.size() > 0) {
            ProcessHistoryRow.mapUserUuidsToUsernames(serviceContext, missingUuids.toArray(new String[0]), userUuidToUsernameMap);
            action = Action.POPULATED_UUID;
        }

        // Populate AuditHistoryRow username.

        String existingUsername = auditHistoryRow.getUsername();
        if (existingUsername == null || existingUsername.length() == 0) {
            // A UUID that does not resolve, or a row with no user, gets an empty username rather
            // than null. That also keeps the check above from looking it up again on a later call.
            String replaceWithUsername = userUuidToUsernameMap.getOrDefault(existingUserUuid, "");
            auditHistoryRow.setUsername(replaceWithUsername);
        }

        // Replace UUIDs with usernames in AuditHistoryRow CompleteValue or PartialValue.

        if (complete) {
            auditHistoryRow.getCompleteValue().get().usernameUuidTransformation(userUuidToUsernameMap);
        } else {
            auditHistoryRow.getPartialValue().get().usernameUuidTransformation(userUuidToUsernameMap);
        }

        return action;
    }

    public enum Action {
        NONE, POPULATED_UUID
    }
}
