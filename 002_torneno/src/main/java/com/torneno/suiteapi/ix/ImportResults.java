/*
 * Summarizes one import or inspection run: the id of its log document and five lists that sort
 * ImportObjects into created, updated, failed, unchanged and conflicted. The lists are stored as
 * passed in, and each getter wraps its list in a read-only view, so callers of a getter cannot
 * modify the list but changes the builder makes to the original still show. toString prints the
 * log id with the created, updated and failed lists only.
 */
package com.torneno.suiteapi.ix;

import com.appian.core.base.ToStringFunction;

import java.util.Collections;
import java.util.List;

public class ImportResults {
    /**
     * Per-list limit handed to ToStringFunction when printing each list.
     */
    private static final int MAX_ITEMS_TO_PRINT = 1000;
    private final Long logId;
    private final List<ImportObject> createdObjects;
    private final List<ImportObject> updatedObjects;
    private final List<ImportObject> failedObjects;
    private final List<ImportObject> notChangedObjects;
    private final List<ImportObject> conflictedObjects;

    @Deprecated
    public ImportResults(Long logId,
          List<ImportObject> createdObjects,
          List<ImportObject> updatedObjects,
          List<ImportObject> failedObjects) {
        // The older four-list form supplies empty lists for the unchanged and conflicted groups,
        // so their getters return empty views instead of throwing on null.
        this(logId, createdObjects, updatedObjects, failedObjects, Collections.<ImportObject>emptyList(), Collections.<ImportObject>emptyList());
    }

    public ImportResults(Long logId,
            List<ImportObject> createdObjects,
            List<ImportObject> updatedObjects,
            List<ImportObject> failedObjects,
            List<ImportObject> notChangedObjects,
            List<ImportObject> conflictedObjects) {
        this.logId = logId;
        this.createdObjects = createdObjects;
        this.updatedObjects = updatedObjects;
        this.failedObjects = failedObjects;
        this.notChangedObjects = notChangedObjects;
        this.conflictedObjects = conflictedObjects;
    }

    public Long getLogDocumentId() {
        return logId;
    }

    public List<ImportObject> getCreatedObjects() {
        // Collections.unmodifiableList throws NullPointerException for a null list, so every list
        // must be non-null for its getter to work.
        return Collections.unmodifiableList(createdObjects);
    }

    public List<ImportObject> getUpdatedObjects() {
        return Collections.unmodifiableList(updatedObjects);
    }

    public List<ImportObject> getNotChangedObjects() {
        return Collections.unmodifiableList(notChangedObjects);
    }

    public List<ImportObject> getConflictedObjects() {
        return Collections.unmodifiableList(conflictedObjects);
    }

    public List<ImportObject> getFailedObjects() {
        return Collections.unmodifiableList(failedObjects);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.
          append("ImportResults [logId=").
          append(logId);

        builder.append(", createdObjects=");
        // The same limit applies to each list separately, so up to three times that many items can
        // be printed in total.
        ToStringFunction.append(builder, createdObjects, MAX_ITEMS_TO_PRINT);

        builder.append(", updatedObjects=");
        ToStringFunction.append(builder, updatedObjects, MAX_ITEMS_TO_PRINT);

        // the unchanged and conflicted objects are left out

        builder.append(", failedObjects=");
        ToStringFunction.append(builder, failedObjects, MAX_ITEMS_TO_PRINT);

        builder.append("]");
        return builder.toString();
    }
}
