/*
 * Defines each audit history row property as a constant that pairs a "dom!key" string with a type
 * id from AppianTypeLong or CoreTypeLong, a legacy history object type, an optional legacy history
 * type and related dom keys. Process properties use the "pp" prefix and the object type 112; task
 * properties use "tp" and 110. The constructor validates its arguments, lowercases keys in
 * Locale.US and splits each key at its first '!'. All fields are final and are read only through
 * the getters.
 */
package com.torneno.suiteapi.process.history;

import com.torneno.core.type.CoreTypeLong;
import com.torneno.type.AppianTypeLong;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public enum AuditHistoryRowConstants {


    /**
     * A fourth numeric argument sets the legacy history type; entries given only three arguments
     * leave it unset. Any further strings become associated dom keys.
     */
    PROCESS_PROPERTY_ADDED_ATTACHMENTS("pp!addedAttachments", AppianTypeLong.LIST_OF_ATTACHMENT, 112, 11),
    PROCESS_PROPERTY_ADDED_NOTES("pp!addedNotes", AppianTypeLong.LIST_OF_NOTE, 112, 13),
    PROCESS_PROPERTY_ADDED_VARIABLE("pp!addedVariable", AppianTypeLong.STRING, 112, 18),
    /**
     * Canceled and completedAt both list terminatedAt and running as associated keys, while
     * pausedAt, resumedAt and startedAt list only running.
     */
    PROCESS_PROPERTY_CANCELED("pp!canceled", AppianTypeLong.BOOLEAN, 112, 7,
            "pp!terminatedAt", "pp!running"),
    PROCESS_PROPERTY_COMPLETED_AT("pp!completedAt", AppianTypeLong.TIMESTAMP, 112, 10,
            "pp!terminatedAt", "pp!running"),
    PROCESS_PROPERTY_NAME("pp!name", AppianTypeLong.STRING, 112, 15),
    PROCESS_PROPERTY_PAUSED_AT("pp!pausedAt", AppianTypeLong.TIMESTAMP, 112, 8,
            "pp!running"),
    PROCESS_PROPERTY_PRIORITY("pp!priority", AppianTypeLong.DICTIONARY, 112, 0),
    /**
     * With no fourth argument, getLegacyHistoryType returns an empty Optional for this entry.
     */
    PROCESS_PROPERTY_PRIORITY_NAME("pp!priorityName", CoreTypeLong.LOCALE_STRING, 112),
    PROCESS_PROPERTY_REMOVED_ATTACHMENTS("pp!removedAttachments", AppianTypeLong.LIST_OF_ATTACHMENT, 112, 12),
    PROCESS_PROPERTY_REMOVED_NOTES("pp!removedNotes", AppianTypeLong.LIST_OF_NOTE, 112, 14),
    PROCESS_PROPERTY_RESUMED_AT("pp!resumedAt", AppianTypeLong.TIMESTAMP, 112, 9,
            "pp!running"),
    PROCESS_PROPERTY_ARCHIVED_TO_FOLDER("pp!archivedToFolder", AppianTypeLong.INTEGER, 112),
    PROCESS_PROPERTY_UUID("pp!uuid", CoreTypeLong.CHARSTRING, 112),
    PROCESS_PROPERTY_MIGRATED_PROCESS_HISTORY_TO_KAFKA_AT("pp!migratedProcessHistoryToKafkaAt", AppianTypeLong.TIMESTAMP, 112),
    PROCESS_PROPERTY_START_SUB_PROCESS_ID("pp!startSubProcessId", AppianTypeLong.PROCESS, 112),
    PROCESS_PROPERTY_STARTED_BY_PARENT_PROCESS_ID("pp!startedByParentProcessId", AppianTypeLong.PROCESS, 112),
    PROCESS_PROPERTY_PROCESS_ID_CHAIN("pp!processIdChain", AppianTypeLong.LIST_OF_PROCESS, 112),
    PROCESS_PROPERTY_RUNNING("pp!running", AppianTypeLong.BOOLEAN, 112),
    PROCESS_PROPERTY_STARTED_AT("pp!startedAt", AppianTypeLong.TIMESTAMP, 112, 6,
            "pp!running"),
    PROCESS_PROPERTY_SECURED_TO("pp!securedTo", AppianTypeLong.MAP, 112),
    PROCESS_PROPERTY_RECORDING("pp!recording", AppianTypeLong.BOOLEAN, 112),
    PROCESS_PROPERTY_TERMINATED_AT("pp!terminatedAt", AppianTypeLong.TIMESTAMP, 112),
    PROCESS_PROPERTY_VERSION("pp!version", AppianTypeLong.STRING, 112, 25),
    PROCESS_PROPERTY_UPGRADE_PROCESS("pp!upgradeProcess", AppianTypeLong.DICTIONARY, 112,
    		26),

    TASK_PROPERTY_ADDED_ATTACHMENTS("tp!addedAttachments", AppianTypeLong.LIST_OF_ATTACHMENT, 110,
            11),
    TASK_PROPERTY_ADDED_NOTES("tp!addedNotes", AppianTypeLong.LIST_OF_NOTE, 110, 13),
    TASK_PROPERTY_ASSIGNEE("tp!assignee", AppianTypeLong.LIST_OF_USER_OR_GROUP, 110),
    /**
     * Assigned and reassigned both point back to tp!assignee through their associated keys.
     */
    TASK_PROPERTY_ASSIGNEE_ASSIGNED("tp!assigneeAssigned", AppianTypeLong.LIST_OF_USER_OR_GROUP, 110,
            2, "tp!assignee"),
    TASK_PROPERTY_ASSIGNEE_REASSIGNED("tp!assigneeReassigned", AppianTypeLong.LIST_OF_USER_OR_GROUP, 110,
            3, "tp!assignee"),
    TASK_PROPERTY_CANCELED("tp!canceled", AppianTypeLong.BOOLEAN, 110, 7, "tp!terminatedAt",
            "tp!running"),
    TASK_PROPERTY_COMPLETED_AT("tp!completedAt", AppianTypeLong.TIMESTAMP, 110, 10, "tp!terminatedAt",
            "tp!running"),
    TASK_PROPERTY_ESCALATED("tp!escalated", AppianTypeLong.BOOLEAN, 110, 4),
    TASK_PROPERTY_ESCALATED_NOTIFICATION("tp!escalatedNotification", AppianTypeLong.LIST_OF_USER_OR_GROUP, 110,
            5),
    TASK_PROPERTY_NAME("tp!name", AppianTypeLong.STRING, 110, 15),
    TASK_PROPERTY_PAUSED_AT("tp!pausedAt", AppianTypeLong.TIMESTAMP, 110, 8,
            "tp!running"),
    TASK_PROPERTY_PRIORITY("tp!priority", AppianTypeLong.DICTIONARY, 110, 0),
    TASK_PROPERTY_PRIORITY_NAME("tp!priorityName", CoreTypeLong.LOCALE_STRING, 110),
    TASK_PROPERTY_REMOVED_ATTACHMENTS("tp!removedAttachments", AppianTypeLong.LIST_OF_ATTACHMENT, 110,
            12),
    TASK_PROPERTY_REMOVED_NOTES("tp!removedNotes", AppianTypeLong.LIST_OF_NOTE, 110, 14),
    TASK_PROPERTY_RESUMED_AT("tp!resumedAt", AppianTypeLong.TIMESTAMP, 110, 9,
            "tp!running"),
    TASK_PROPERTY_RUNNING("tp!running", AppianTypeLong.BOOLEAN, 110),
    TASK_PROPERTY_SCHEDULED_AT("tp!scheduledAt", AppianTypeLong.TIMESTAMP, 110, 1),
    @Deprecated
    TASK_PROPERTY_STARTED_AT("tp!startedAt", AppianTypeLong.TIMESTAMP, 110, 6,
            "tp!running"),
    /**
     * Shares legacy history type 6 and the associated key tp!running with the deprecated startedAt
     * entry, so the legacy type alone does not tell the two apart.
     */
    TASK_PROPERTY_STARTED_IN("tp!startedIn", CoreTypeLong.TASK_MODEL, 110, 6,
            "tp!running"),
    TASK_PROPERTY_TERMINATED_AT("tp!terminatedAt", AppianTypeLong.TIMESTAMP, 110),
    ;

    /**
     * Sentinel for "no legacy history type". It is stored in legacyHistoryType, and
     * getLegacyHistoryType turns it into an empty Optional; none of the listed entries passes this
     * value.
     */
    private static final int LEGACY_HISTORY_OBJECT_TYPE_UNSET = Integer.MIN_VALUE;
    /**
     * The full key lowercased, e.g. "pp!addedattachments"; displayString keeps the original
     * casing.
     */
    private final String domKey;
    private final Long typeId;
    private final String dom;
    private final String key;
    private final String displayString;
    private final int legacyHistoryObjectType;
    private final int legacyHistoryType;
    private final String[] associatedDomKeys;

    /**
     * Delegates with the sentinel and no trailing strings, so the varargs parameter arrives as an
     * empty array and associatedDomKeys is non-null.
     */
    AuditHistoryRowConstants(String domKey, Long typeId, int legacyHistoryObjectType) {
        this(domKey, typeId, legacyHistoryObjectType, LEGACY_HISTORY_OBJECT_TYPE_UNSET);
    }

    /**
     * Rejects a null domKey or typeId with NullPointerException, a domKey without '!' with
     * IllegalArgumentException, and a null element among the associated keys with
     * NullPointerException.
     */
    AuditHistoryRowConstants(String domKey, Long typeId, int legacyHistoryObjectType, int legacyHistoryType, String... associatedDomKeys) {
        if (domKey == null) {
            throw new NullPointerException("Cannot set domKey to null");
        }
        if (typeId == null) {
            throw new NullPointerException("Cannot set typeId to null");
        }

        // Captured before lowercasing, so "pp!addedAttachments" keeps its capital A here.
        this.displayString = domKey;

        this.domKey = domKey.toLowerCase(Locale.US);
        this.typeId = typeId;

        // The index is found in the original string but used on the lowercased copy; the two line
        // up because lowercasing these ASCII keys in Locale.US keeps their length.
        int index = domKey.indexOf('!');
        if (index < 0) {
            throw new IllegalArgumentException("Cannot define domKey without !");
        }

        // For "tp!assigneeReassigned", index 2 gives dom "tp" and key "assigneereassigned".
        this.dom = this.domKey.substring(0, index);
        this.key = this.domKey.substring(index + 1);
        this.legacyHistoryObjectType = legacyHistoryObjectType;
        this.legacyHistoryType = legacyHistoryType;

        // This branch is skipped only when a caller passes an explicit null array. Otherwise the
        // array is lowercased in place and stored without a copy.
        if (associatedDomKeys != null) {
            int length = associatedDomKeys.length;
            for (int i = 0; i < length; ++i) {
                if (associatedDomKeys[i] == null)
                    throw new NullPointerException("Cannot set associatedDomKeys to include null element");
                associatedDomKeys[i] = associatedDomKeys[i].toLowerCase(Locale.US);
            }

            this.associatedDomKeys = associatedDomKeys;
        } else {
            // An explicit null array becomes an empty array, so getAssociatedDomKeys never returns
            // null.
            this.associatedDomKeys = new String[0];
        }
    }

    public String getDomKey() {
        return this.domKey;
    }

    public Long getTypeId() {
        return this.typeId;
    }

    public String getDom() {
        return this.dom;
    }

    public String getKey() {
        return this.key;
    }

    public String getDisplayString() {
        return this.displayString;
    }

    public int getLegacyHistoryObjectType() {
        return this.legacyHistoryObjectType;
    }

    public Optional<Integer> getLegacyHistoryType() {
        // Returns empty exactly when the stored value equals the Integer.MIN_VALUE sentinel.
        return this.legacyHistoryType != LEGACY_HISTORY_OBJECT_TYPE_UNSET ? Optional.of(this.legacyHistoryType) : Optional.empty();
    }

    public List<String> getAssociatedDomKeys() {
        // Arrays.asList gives a fixed-size list backed by the stored array.
        return Arrays.asList(this.associatedDomKeys);
    }

}
