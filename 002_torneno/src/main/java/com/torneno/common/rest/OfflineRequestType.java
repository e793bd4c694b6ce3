/*
 * Labels the kinds of offline request with display strings, and fromKey matches a string against
 * those labels case-insensitively, returning null for null or unknown input.
 */
package com.torneno.common.rest;

public enum OfflineRequestType {
    ACTION_FORM("Action Form Cache"), OFFLINE_SUBMISSION("Offline Submission");

    private String value;

    private OfflineRequestType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static OfflineRequestType fromKey(String key) {
        for (OfflineRequestType value : values()) {
            if (value.getValue().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
